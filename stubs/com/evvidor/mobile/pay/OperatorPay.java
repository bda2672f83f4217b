/*
 * Stand-in for the carriers' billing SDKs, which are not rebuilt here. Init always succeeds; no
 * payment is ever made, so every pay answers unpaid, as a pay screen would, after pay() returns.
 */
package com.evvidor.mobile.pay;

import android.os.Handler;
import android.os.Looper;

public class OperatorPay implements IPay {

    @Override
    public void init(String appId, String appKey, IPayListener listener) {
        listener.onInitFinished();
    }

    @Override
    public void pay(final String billId, final int payType, final IPayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayEnd(billId, payType, false);
            }
        });
    }
}
