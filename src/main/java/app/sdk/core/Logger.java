/*
 * Writes long text to logcat in fixed-size chunks, and keeps a logging flag that is persisted in
 * PrefsStore.
 */
package app.sdk.core;

import android.util.Log;

public class Logger {

    public static boolean loggingEnabled;
    public static String logKey="abcdefghijklmnopqrst123";

    public static int maxChunkLength=2000;

    static {
        loggingEnabled= PrefsStore.getBoolean(logKey);
    }

    public static void logLong(String content) {
        int contentLength = content.length();

        // Splits the text into pieces of maxChunkLength, at most 100 of them: 4500 chars log as
        // 0–2000, 2000–4000 and 4000–4500. Empty text logs one empty line, text past 100 chunks is
        // not logged, and null content throws.
        for(int i=0,start=0,ni=maxChunkLength,limit=contentLength; i < 100; i++,start=ni,ni+= maxChunkLength){
            if( limit <=ni ){
                Log.i("ExampleSdkLog_1.3.25", content.substring(start,contentLength));
                break;
            }else{
                String sub=content.substring(start,ni);
                Log.i("ExampleSdkLog_1.3.25",sub);
            }
        }
    }
    public static void enableLogging(){
        loggingEnabled=true;
        PrefsStore.putBoolean(logKey,true);
    }
}
