/*
 * Reads the Play install referrer once per install, stores its URL and timestamps in PrefsStore,
 * and schedules DataManager's first-open tracking two seconds later. trackInstall is the entry
 * point. A stored appInstallTime marks the referrer as already read, so later calls skip the
 * referrer service and only schedule tracking. A failed setup also just schedules tracking.
 */
package app.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class SdkInitializer {

    public static void reportReferrer(InstallReferrerClient client) {
        readInstallReferrer(client);
    }

    public static void readInstallReferrer(final InstallReferrerClient client) {
        try {
            // A RemoteException here skips both the stores and the scheduled tracking, while
            // finally still closes the client.
            ReferrerDetails response = client.getInstallReferrer();
            String referrerUrl=response.getInstallReferrer();
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
            PrefsStore.putString("qwradslfkjalser",referrerUrl);
            PrefsStore.putLong("appInstallTime", appInstallTime);
            PrefsStore.putLong("referrerClickTime", referrerClickTime);
            PrefsStore.putBoolean("instantExperienceLaunched", instantExperienceLaunched);
            // new Handler() binds to the calling thread's Looper, so the 2000 ms post runs on that
            // thread.
            Handler handler = new Handler();
            SdkInitializer.runDelayed(handler, 2000);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            client.endConnection();
        }
    }

    public static void trackInstall(Context context) {
        try {
            // -1 is the never-stored sentinel; once readInstallReferrer writes the real timestamp,
            // later runs take this early path.
            long appInstallTime = PrefsStore.getLongValue("appInstallTime", -1L);
            if (appInstallTime != -1L) {
                Handler handler = new Handler();
                SdkInitializer.runDelayed(handler, 2000);
                return;
            }
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
            // The connection is asynchronous, so the outcome arrives in this listener rather than
            // before startConnection returns.
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        SdkInitializer.reportReferrer(referrerClient);
                    } else {
                        // On any non-OK code the client is closed here, because
                        // readInstallReferrer and its finally block are not reached on this path.
                        referrerClient.endConnection();
                        Handler handler = new Handler();
                        SdkInitializer.runDelayed(handler, 2000);
                    }
                }

                // A disconnect is ignored: nothing retries and no tracking is scheduled from here.
                @Override
                public void onInstallReferrerServiceDisconnected() {

                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null handler runs trackFirstOpen at once instead of after the delay.
     */
    public static void runDelayed(Handler handler, int delayMilliseconds) {
        if (handler == null) {
            DataManager.getInstance().trackFirstOpen();
            return;
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                DataManager.getInstance().trackFirstOpen();
            }
        }, delayMilliseconds);
    }
}
