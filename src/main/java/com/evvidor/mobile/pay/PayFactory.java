/*
 * Static switches for the two operator pay channels, plus one lazily built IPay shared by all
 * callers; the setters and getters only store and return the flags.
 */
package com.evvidor.mobile.pay;

import android.content.Context;

/**
 * Holds the pay switches read from the manifest and hands out the app's one IPay.
 */
public class PayFactory {

    private static boolean canPayTel;
    private static boolean canPayUnicom;
    private static IPay pay;

    public static void setCanPayTel(boolean canPay) {
        canPayTel = canPay;
    }

    public static void setCanPayUnicom(boolean canPay) {
        canPayUnicom = canPay;
    }

    public static boolean isCanPayTel() {
        return canPayTel;
    }

    public static boolean isCanPayUnicom() {
        return canPayUnicom;
    }

    /**
     * The first call builds an OperatorPay, and later calls return that same instance until the
     * field is set back to null.
     */
    public static IPay getPay(Context context) {
        if (pay == null) {
            pay = new OperatorPay();
        }
        return pay;
    }
}
