package com.dalreza.client.network.result;

import com.google.gson.JsonObject;

/**
 * Server answer whose data is a JSON object: {"code": int, "message": String, "data": {...}}.
 */
public class JsonResult {
    /**
     * Set by Gson through reflection. A missing code stays 0, and a missing message or data stays
     * null, so check before use.
     */
    private int code;
    private String message;
    private JsonObject data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return "JsonResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
