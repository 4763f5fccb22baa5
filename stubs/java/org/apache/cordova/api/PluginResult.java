/*
 * Stand-in for Cordova 2.x (no registry serves it): a status and a JSON message for the page.
 */
package org.apache.cordova.api;

import org.json.JSONObject;

public class PluginResult {

    /** The ordinals are the status numbers that the page's script receives. */
    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, ILLEGAL_ACCESS_EXCEPTION, INSTANTIATION_EXCEPTION,
        MALFORMED_URL_EXCEPTION, IO_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final Status status;
    private final String message;

    public PluginResult(Status status) {
        // The message is the status's name, whereas Cordova 2.x sends a phrase such as "Invalid
        // action".
        this(status, status.name());
    }

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = JSONObject.quote(message);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.message = message.toString();
    }

    public Status getStatus() {
        return status;
    }

    /** The message as JSON text. */
    public String getMessage() {
        return message;
    }
}
