/*
 * Stand-in for Alipay's payment call (com.alipay.sdk.app.PayTask), written from
 * WeekendsSingUpActivity. Billing is a host service that this machine lacks: pay answers unpaid,
 * a result string of the form resultStatus={..};result={..};memo={..} (as the app's PayResult
 * parses it) whose status is 4000, which the screen shows as a failed payment. Only a test's own
 * call to setAnswerPaid(true) makes it answer paid (status 9000, the order string as result).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether pay answers paid from now on. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    /**
     * Unlike Alipay's PayTask, no payment page opens here; showLoading is ignored.
     */
    public String pay(String orderInfo, boolean showLoading) {
        if (answerPaid) {
            return "resultStatus={9000};result={" + orderInfo + "&success=\"true\"};memo={}";
        }
        return "resultStatus={4000};result={};memo={no payment service on this machine; the order was not paid}";
    }
}
