/*
 * Bridges a web-side "recognize" call to a native camera activity and returns its answer
 * asynchronously. execute stores the callback and starts CameraActivity for a result.
 * onActivityResult later resolves that stored callback, sending the card's key-value map as JSON
 * on result code 1 and the error "canceled" for any other code.
 */
package com.pingan.yqycloud.plugins;

import android.content.Intent;

import com.pellavio.zh.activity.CameraActivity;

import java.util.HashMap;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加名片扫描功能
 */
public class BusinessCardRecognize extends CordovaPlugin {

    private CallbackContext callbackContext;
    private final static String LOG_TAG = "BusinessCardRecognize";
    private final static int REQUESTCODE = 0x65;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        boolean result = false;
        // Kept in a field because the answer arrives later in onActivityResult; a second call
        // before then replaces it.
        this.callbackContext = callbackContext;

        if("recognize".equals(action)){
            Intent intent = new Intent(this.cordova.getActivity(), CameraActivity.class);
            this.cordova.startActivityForResult(this,intent,REQUESTCODE);
            result = true;
        }
        return  result;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // the camera activity reports a recognized card with result code 1
        if (requestCode == REQUESTCODE && resultCode == 1) {
            // The DATA extra is cast to a string map, and each entry becomes a property of the
            // JSON object passed to success.
            HashMap<String,String> results = (HashMap<String,String>) intent.getSerializableExtra("DATA");
            JSONObject jsonObject = new JSONObject(results);
            this.callbackContext.success(jsonObject);
        } else if (requestCode == REQUESTCODE) {
            this.callbackContext.error("canceled");
        }
    }
}
