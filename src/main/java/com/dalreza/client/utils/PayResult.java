package com.dalreza.client.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The answer of a payment (PayTask.pay), a string of the form
 * {@code resultStatus={9000};result={...};memo={...}}. Each value is what stands between the braces
 * after its key; a value may itself hold braces or ';' (the result holds the signed order). A key
 * that is missing gives "".
 */
public class PayResult {

    /** Where a "key={" starts: at the beginning or right after a ';'. */
    private static final Pattern KEY = Pattern.compile("(?:^|;)(resultStatus|result|memo)=\\{");

    private String resultStatus = "";
    private String result = "";

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher matcher = KEY.matcher(rawResult);
        String key = null;
        int valueStart = 0;
        // A value runs until the next match, and only the three known keys count as matches, so a
        // ';' inside a value does not split it.
        while (matcher.find()) {
            if (key != null) {
                put(key, valueOf(rawResult, valueStart, matcher.start()));
            }
            key = matcher.group(1);
            valueStart = matcher.end();
        }
        if (key != null) {
            put(key, valueOf(rawResult, valueStart, rawResult.length()));
        }
    }

    /** The text between valueStart and the last '}' before end. */
    private static String valueOf(String raw, int valueStart, int end) {
        // For resultStatus={9000};memo={}, the value ends at the '}' before ";memo", giving 9000.
        // With no '}' after valueStart, the value runs to end.
        int close = raw.lastIndexOf('}', end - 1);
        return close >= valueStart ? raw.substring(valueStart, close) : raw.substring(valueStart, end);
    }

    /**
     * memo is matched so it can end the value before it, but it is not stored.
     */
    private void put(String key, String value) {
        if (key.equals("resultStatus")) {
            resultStatus = value;
        } else if (key.equals("result")) {
            result = value;
        }
    }

    /** "9000" when paid, "8000" while the payment is being confirmed; anything else is not paid. */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
