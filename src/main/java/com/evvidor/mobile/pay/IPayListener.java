/*
 * The answers an IPay gives: init done, and each payment's outcome.
 */
package com.evvidor.mobile.pay;

public interface IPayListener {

    void onPayEnd(String payCode, int paytype, boolean isSucess);

    void onInitFinished();
}
