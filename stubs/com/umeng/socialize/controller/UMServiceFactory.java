/*
 * Stand-in for Umeng social sharing's service factory (com.umeng.socialize), written from
 * ShareManager and the screens with a share button. One UMSocialService per descriptor, kept for
 * the life of the process, so a test can read what a screen put into it.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> SERVICES = new HashMap<>();

    private UMServiceFactory() {
    }

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new UMSocialService(descriptor);
            SERVICES.put(descriptor, service);
        }
        return service;
    }
}
