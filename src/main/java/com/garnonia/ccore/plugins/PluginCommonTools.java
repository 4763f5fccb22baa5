/*
 * Routes Cordova plugin actions from the web layer to native Android behavior: toggling the soft
 * keyboard, finishing the hosting activity, and launching other apps through intents. execute
 * picks a branch by the action string. The openUri branch reads a type, a target string and a
 * parameter object from args, and builds a matching intent for a web page, dialer, SMS, e-mail,
 * map or store page. Unknown actions fall through to the base CordovaPlugin, and its answer is
 * returned.
 */
package com.garnonia.ccore.plugins;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供统一调用原生的函数
 * 1.键盘的收缩关闭
 * 2.打开外部网站
 * 3.退出系统
 *
 */
public class PluginCommonTools extends CordovaPlugin{

    static final String TAG = PluginCommonTools.class.getSimpleName();

    /**
     *
     * @param action			Action to perform.
     * @param args				JSONArry of arguments to the plugin.
     * @param callbackContext	Plugin's callback.
     */
    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {

        // Returned to Cordova; true means the action was recognized here, not that the started
        // activity did anything.
        boolean bRes = false;

        if("hideOr".equals(action)) {
            InputMethodManager imm = (InputMethodManager) cordova.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown;
            // with HIDE_NOT_ALWAYS it stays open if it was shown with SHOW_FORCED.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            bRes = true;
        }else if("exit".equals(action)){

            cordova.getActivity().finish();
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
            bRes = true;

        }else if("openUri".equals(action)){
            // args must hold three entries: the type, the target string and a JSON object; a
            // missing entry makes getString or getJSONObject throw JSONException out of execute.
            String uriType = args.getString(0);
            String uriStr = args.getString(1);
            JSONObject params = args.getJSONObject(2);
            if("url".equalsIgnoreCase(uriType)){
                Uri uri = Uri.parse(uriStr);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                cordova.getActivity().startActivity(intent);
            }else if("tel".equalsIgnoreCase(uriType)){
                // Adds the scheme only when it is absent, so both "123" and "tel:123" become
                // "tel:123".
                if(!uriStr.startsWith("tel:")){
                    uriStr = "tel:"+uriStr;
                }
                Uri uri = Uri.parse(uriStr);
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL,uri);
                cordova.getActivity().startActivity(intent);
            }else if("sms".equalsIgnoreCase(uriType)){
                if(!uriStr.startsWith("smsto:")){
                    uriStr = "smsto:"+uriStr;
                }
                // sms_body is a required key here; getString throws if params lacks it.
                String smsContent = params.getString("sms_body");
                Log.i(TAG, "smsContent:"+ smsContent);
                Uri uri = Uri.parse(uriStr);
                Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
                intent.putExtra("sms_body", smsContent);
                cordova.getActivity().startActivity(intent);
            }else if("mail".equalsIgnoreCase(uriType)){
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                String[] mailAdds = null;
                // A string such as "a@x,b@y" becomes two recipients; split keeps any spaces around
                // the commas.
                if(uriStr.contains(",")){
                	mailAdds = uriStr.split(",");
                }else{
                	mailAdds = new String[]{uriStr};
                }
                intent.putExtra(Intent.EXTRA_EMAIL, mailAdds);
                // subject, text and extraFile must all be present as keys, but an empty value only
                // skips that extra.
                String subject = params.getString("subject");
                String text = params.getString("text");
                if(!TextUtils.isEmpty(subject)){
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                }
                if(!TextUtils.isEmpty(text)){
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    // Each later setType overwrites the one before, so the final type comes from
                    // the attachment if there is one, else text/plain when text is given, else
                    // message/rfc822.
                    intent.setType("text/plain");
                }
                String mailFile = params.getString("extraFile");
                if(!TextUtils.isEmpty(mailFile)){
                    File file = new File(mailFile);
                    // A path that does not exist is ignored, and the intent starts without an
                    // attachment.
                    if(file.exists()){
                        intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
                        if(file.getName().endsWith(".gz")){
                        	intent.setType("application/x-gzip");
                        }else if(file.getName().endsWith(".txt")){
                        	intent.setType("text/plain");
                        }else{
                        	intent.setType("application/octet-stream");
                        }
                    }
                }
                cordova.getActivity().startActivity(intent);
            }else if("map".equalsIgnoreCase(uriType)){
                double latitude = params.getDouble("latitude");
                double longitude = params.getDouble("longitude");
                // Uses Java's default double formatting, so 31.2 and 121.5 give "geo:31.2,121.5".
                Uri uri = Uri.parse("geo:"+latitude+","+longitude);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                cordova.getActivity().startActivity(intent);
            }else if("appRate".equalsIgnoreCase(uriType)){
                // Here uriStr is used as the application id on the store details page.
                Uri uri = Uri.parse("market://details?id="+uriStr);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                cordova.getActivity().startActivity(intent);
            }
            // Also set when uriType matches no branch; in that case nothing is launched.
            bRes = true;
        }else{
            bRes = super.execute(action, args, callbackContext);
        }

        return bRes;
    }
}
