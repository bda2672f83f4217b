/*
 * Contract for a billing channel, set up with app credentials and charged per bill id and pay
 * type.
 */
package com.evvidor.mobile.pay;

/**
 * A billing channel. Both calls answer through the listener they are given.
 */
public interface IPay {

    void init(String appId, String appKey, IPayListener listener);

    void pay(String billId, int payType, IPayListener listener);
}
