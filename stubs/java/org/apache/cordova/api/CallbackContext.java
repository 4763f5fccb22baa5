/*
 * Stand-in for Cordova 2.x (no registry serves it): sends a plugin's results to the page's callback.
 */
package org.apache.cordova.api;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class CallbackContext {

    private final String callbackId;
    private final CordovaWebView webView;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, message));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, message));
    }

    public void sendPluginResult(PluginResult result) {
        PluginResult.Status status = result.getStatus();
        boolean ok = status == PluginResult.Status.OK || status == PluginResult.Status.NO_RESULT;
        // keepCallback is always false and repeat results still go out, whereas Cordova 2.x drops
        // them.
        webView.sendJavascript("cordova.callbackFromNative(" + JSONObject.quote(callbackId) + "," + ok + ","
                + status.ordinal() + "," + result.getMessage() + ",false);");
    }
}
