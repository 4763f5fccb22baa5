/*
 * Stand-in for Cordova 2.x (no registry serves it): the web view that holds the plugins that
 * res/xml/config.xml names and lets the page's script call them through exec.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

public class CordovaWebView extends WebView {

    /** The name under which the page's script reaches exec. */
    public static final String BRIDGE = "_cordovaNative";

    private final CordovaInterface cordova;
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    public CordovaWebView(Context context) {
        super(context);
        cordova = (CordovaInterface) context;
        getSettings().setJavaScriptEnabled(true);
        loadPlugins();
        addJavascriptInterface(this, BRIDGE);
    }

    /** Makes and initializes each plugin of config.xml's: plugin name="service" value="class". */
    private void loadPlugins() {
        XmlResourceParser xml = getResources().getXml(
                getResources().getIdentifier("config", "xml", getContext().getPackageName()));
        try {
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
                    // This stub makes every plugin in config.xml at startup. Cordova 2.x makes a
                    // plugin at startup only when its entry asks for onload, and otherwise on its
                    // first call.
                    CordovaPlugin plugin = (CordovaPlugin) Class.forName(xml.getAttributeValue(null, "value"))
                            .getDeclaredConstructor().newInstance();
                    plugin.initialize(cordova, this);
                    plugins.put(xml.getAttributeValue(null, "name"), plugin);
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("res/xml/config.xml: " + e, e);
        } finally {
            xml.close();
        }
    }

    /** The page's call: runs service's action; its results reach the page under callbackId. */
    @JavascriptInterface
    public void exec(String service, String action, String callbackId, String args) {
        CallbackContext callbackContext = new CallbackContext(callbackId, this);
        CordovaPlugin plugin = plugins.get(service);
        try {
            if (plugin == null) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            } else if (!plugin.execute(action, new JSONArray(args), callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
        }
    }

    /** Runs a statement in the page, on the UI thread. */
    public void sendJavascript(final String statement) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Cordova 2.x instead queues the statement for the page's bridge to collect.
                evaluateJavascript(statement, null);
            }
        });
    }
}
