/*
 * Stand-in for the Alipay SDK's PayTask (billing): no payment is ever made; pay() answers as
 * Alipay does when the user leaves the payment, status 6001 (user cancelled).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
