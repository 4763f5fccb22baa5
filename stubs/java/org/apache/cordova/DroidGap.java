/*
 * Stand-in for Cordova 2.x (no registry serves it): the activity that shows the splash, then the
 * page in a CordovaWebView, and hands an activity's result back to the plugin that started it.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

public class DroidGap extends Activity implements CordovaInterface {

    protected FrameLayout root;
    protected CordovaWebView appView;
    private CordovaPlugin activityResultCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
    }

    /** Keeps a property, such as "splashscreen", in the activity's intent. */
    public void setIntegerProperty(String name, int value) {
        getIntent().putExtra(name, value);
    }

    /** Shows the "splashscreen" drawable over root for time ms, then loads url in the web view. */
    public void loadUrl(final String url, int time) {
        if (appView == null) {
            appView = new CordovaWebView(this);
            root.addView(appView);
        }
        final ImageView splash = new ImageView(this);
        splash.setImageResource(getIntent().getIntExtra("splashscreen", 0));
        splash.setScaleType(ImageView.ScaleType.FIT_XY);
        root.addView(splash);
        // In this stub the page loads only when the delay ends, and the splash is an ImageView in
        // root. Cordova 2.x shows the splash in a dialog and loads the page at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                root.removeView(splash);
                appView.loadUrl(url);
            }
        }, time);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        activityResultCallback = command;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (activityResultCallback != null) {
            activityResultCallback.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
