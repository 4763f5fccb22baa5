/*
 * Starts the app's web content: after the base MainActivity setup it shows the screen drawable as
 * the splash and loads the login_url string resource with a 5000 ms value, showing an alert if
 * loading throws.
 */
package com.pingan.yqycloud;

import android.app.AlertDialog;
import android.os.Bundle;

/**
 * 云工程
 */
public class YqyCloudActivity extends MainActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setContentView(root);

        super.setIntegerProperty("splashscreen",R.drawable.screen);
        try{
            String loginUrl = this.getString(R.string.login_url);
            super.loadUrl(loginUrl,5000);
        }catch (Exception e){
            new AlertDialog.Builder(getContext())
                    .setTitle("温馨提示")
                    .setMessage("亲，您的网络异常，请检查网络~")
                    .setPositiveButton("确定",null).show();
        }

    }

}
