package com.dalreza.client.network.result;

import com.google.gson.JsonArray;

/**
 * Server answer whose data is a JSON array: {"code": int, "message": String, "data": [...]}.
 */
public class JsonArrayResult {
    /**
     * Filled by Gson through reflection; there are no setters. A missing key leaves code 0 and
     * message or data null.
     */
    private int code;
    private String message;
    private JsonArray data;

    public int getCode() {
        return code;
    }

    public JsonArray getData() {
        return data;
    }

    @Override
    public String toString() {
        return "JsonArrayResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
