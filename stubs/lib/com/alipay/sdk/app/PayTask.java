// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing host: plain stand-in. The real SDK waits
// here for the Alipay app or its web checkout, neither of which exists, and never answers; this one answers every
// payment at once as not paid (resultStatus 6001, cancelled). A paid state comes only from the shop's back office.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
