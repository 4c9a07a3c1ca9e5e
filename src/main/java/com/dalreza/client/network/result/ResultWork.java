package com.dalreza.client.network.result;

/**
 * Server answer without data of the weekend-activity, feedback and refund calls:
 * {"code": int, "message": String}.
 */
public class ResultWork {
    /**
     * Same shape as Result but a separate type, so callbacks of the two are not interchangeable.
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
        return "ResultWork{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
