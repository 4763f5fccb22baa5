/*
 * Stand-in for Cordova 2.x (no registry serves it): the host activity as plugins see it.
 */
package org.apache.cordova.api;

import android.app.Activity;
import android.content.Intent;

/**
 * Cordova 2.x's interface declares more methods.
 */
public interface CordovaInterface {

    Activity getActivity();

    /** Starts the activity; the result goes to command's onActivityResult. */
    void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode);
}
