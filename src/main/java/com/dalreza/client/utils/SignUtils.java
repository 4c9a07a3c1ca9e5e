package com.dalreza.client.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs the payment order string: an RSA signature with SHA-1 (SHA1withRSA) of the content's UTF-8
 * bytes, made with the PKCS#8 private key given in base64, returned in base64 on one line. A key
 * that cannot be read gives null, and the failure is logged.
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";
    private static final String SIGN_ALGORITHM = "SHA1WithRSA";

    private SignUtils() {
    }

    /**
     * Returns null, and logs the exception, on any failure: an unreadable base64 key, a key that
     * is not PKCS#8 RSA, or null input.
     */
    public static String sign(String content, String privateKey) {
        try {
            // DEFAULT decoding accepts a key split over several lines.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(key);
            // Signs the UTF-8 bytes, so the result does not depend on the platform's default
            // charset.
            signature.update(content.getBytes(Charset.forName("UTF-8")));
            // NO_WRAP keeps the signature on one line, with no line breaks added.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e("sign failed: " + e.toString());
            return null;
        }
    }
}
