package com.dalreza.client.network.result;

/**
 * Server answer without data: {"code": int, "message": String}. code 1 means success (see
 * ErrorCode); message carries a text such as an SMS code or an error.
 */
public class Result {
    /**
     * Set by Gson. With no code key the value is 0, which is not the success code 1.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Result{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
