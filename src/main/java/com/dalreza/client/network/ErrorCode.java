/*
 * Gathers int result codes as constants, and the private constructor blocks instances. SECRET_NOT
 * and SUCCESS_CODE both equal 1.
 */
package com.dalreza.client.network;

public class ErrorCode {
    public static final int SECRET_NOT = 1;
    public static final int SUCCESS_CODE = 1;
    public static final int FAIL_CODE = -2;
    public static final int SEX_CODE = -3;
    public static final int LABEL_NULL_CODE = -6;
    public static final int EXIST_USER = -9;

    private ErrorCode() {}
}
