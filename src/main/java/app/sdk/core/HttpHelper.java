/*
 * Sends form posts through one shared OkHttp client with 20-second connect, write and read
 * timeouts that logs how long each call takes. post wraps the text as Base64 under a random field
 * name, runs the call on the calling thread and Base64-decodes the reply. getInstance lazily
 * creates a single shared instance.
 */
package app.sdk.core;

import android.util.Base64;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelper {
    OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Times the chain.proceed call. The nanosecond difference divided by 1e6 gives
                    // milliseconds, so 12,345,678 ns is logged as 12.3ms.
                    long t1 = System.nanoTime();
                    Request request = chain.request();
                    Response response = chain.proceed(request);
                    long t2 = System.nanoTime();
                    Logger.logLong(String.format(Locale.CHINA, "Received response for %s in %.1fms%n",
                            request.url(), (t2 - t1) / 1e6d));
                    return response;
                }
            })
            .build();
    /**
     * volatile is required for the double-checked locking in getInstance, so another thread cannot
     * see a partly built instance.
     */
    private static volatile HttpHelper instance;

    public static HttpHelper getInstance() {
        if (instance == null) {
            synchronized (HttpHelper.class) {
                if (instance == null)
                    instance = new HttpHelper();
            }
        }
        return instance;
    }

    public String post(String url, String content) throws Exception {
        FormBody body2 = new FormBody.Builder()
                .add(randomString(), Base64.encodeToString(content.getBytes(), Base64.DEFAULT))
                .build();
        Request request2 = new Request.Builder().url(url).post(body2).build();
        // execute() blocks until the reply arrives and throws on network failure, so post must not
        // be called on the Android main thread.
        Response response = client.newCall(request2).execute();
        if (response.body() != null)
            return new String(Base64.decode(response.body().string(), Base64.DEFAULT));
        return null;
    }

    private static String randomString() {
        String text = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        // nextInt(16) + 1 gives a field name length of 1 to 16 characters, each drawn from the 62
        // digits and letters above.
        int length = random.nextInt(16) + 1;
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            buffer.append(text.charAt(random.nextInt(text.length())));
        }
        return buffer.toString();
    }
}
