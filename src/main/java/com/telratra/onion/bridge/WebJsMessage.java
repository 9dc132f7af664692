/*
 * Models one bridge message and converts it to and from the JSON text that the page exchanges.
 * Incoming calls are built only by toObject, which fills handlerName, data and callbackId.
 * Outgoing answers are built only by response, which fills the three response fields, so each
 * instance carries one of the two field sets. toJson writes only the fields that are set, so an
 * answer goes out without handlerName, data or callbackId.
 */
package com.telratra.onion.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message over the bridge. From the page: handlerName, data and (when it wants an answer)
 * callbackId. To the page: responseId (the page's callbackId), responseData and responseStatus
 * ("success", "fail", or none for a plain answer).
 */
public class WebJsMessage {

    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAIL = "fail";

    private static final String HANDLER_NAME = "handlerName";
    private static final String DATA = "data";
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String RESPONSE_STATUS = "responseStatus";

    private String handlerName;
    private String data;
    private String callbackId;
    private String responseId;
    private String responseData;
    private String responseStatus;

    public String getHandlerName() {
        return handlerName;
    }

    public String getData() {
        return data;
    }

    public String getCallbackId() {
        return callbackId;
    }

    /**
     * The answer to the page's call callbackId.
     */
    public static WebJsMessage response(String callbackId, String data, String status) {
        WebJsMessage message = new WebJsMessage();
        // The page's callbackId becomes responseId, which is how the page matches this answer to
        // its pending call.
        message.responseId = callbackId;
        message.responseData = data;
        message.responseStatus = status;
        return message;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt leaves out a key whose value is null, so a plain answer (status null) carries
            // no responseStatus key at all.
            json.putOpt(HANDLER_NAME, handlerName);
            json.putOpt(DATA, data);
            json.putOpt(CALLBACK_ID, callbackId);
            json.putOpt(RESPONSE_ID, responseId);
            json.putOpt(RESPONSE_DATA, responseData);
            json.putOpt(RESPONSE_STATUS, responseStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Reads a message the page sent; a data that is an array or an object is kept as its JSON
     * text. Null if the text is no JSON object.
     */
    public static WebJsMessage toObject(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            WebJsMessage message = new WebJsMessage();
            message.handlerName = optString(json, HANDLER_NAME);
            message.data = optString(json, DATA);
            message.callbackId = optString(json, CALLBACK_ID);
            return message;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    private static String optString(JSONObject json, String key) {
        Object value = json.opt(key);
        // JSONObject.NULL marks an explicit JSON null, so both a missing key and "key": null give
        // null; numbers, booleans, arrays and objects come back as their toString text, e.g.
        // {"data":{"a":1}} gives data {"a":1}.
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
