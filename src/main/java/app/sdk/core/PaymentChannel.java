package app.sdk.core;

import android.app.Activity;
import android.content.Intent;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.PaymentListener;

public interface PaymentChannel {
    String getChannelId();

    void initChannel(Activity activity);

    void pay(PaymentParam paymentParam);

    void setPaymentListener(PaymentListener paymentListener);


    /**
     * Sets the channel up: connects to its store (PaymentManager.selectChannel calls it).
     */
    void connect();

    /**
     * Whether the channel can accept pay() yet.
     */
    boolean isReady();

    void onChannelResult(int requestCode, int resultCode, Intent data);
}
