package com.quatetia.sdk.interf;

public interface PaymentListener {
    void setupHelperFailed(String message);

    void paymentStart(String productId);

    void paymentSuccess(String productId);

    void paymentFailed(String message);

    /** The web payment page was closed. */
    void otherPaymentFinish();
}
