package com.dalreza.client.constant;

/**
 * Process-wide values of the signed-in account, set at login and start-up and cleared at logout,
 * plus a few app-wide flags.
 */
public class AppConstant {
    /**
     * yulin (user id) of the signed-in account; "" when signed out.
     */
    public static String APP_YULIN = "";
    /**
     * Avatar URL of the signed-in account.
     */
    public static String APP_HEADER = "";
    /**
     * Token returned by the server at login.
     */
    public static String APP_TOKEN = "";
    /**
     * User name of the signed-in account.
     */
    public static String APP_NAME = "";
    /**
     * Easemob user name (hxKey) of the signed-in account.
     */
    public static String APP_HXKEY = "";
    /**
     * True while a friend notification has not been looked at.
     */
    public static boolean isNotification = false;
    /**
     * Latest version number the server announced (getArea's versionNum); 0 until known.
     */
    public static int VERSION_CODE;
}
