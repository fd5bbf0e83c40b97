/*
 * Polls a server for messages on one background thread and shows each new message once.
 * startPolling starts a thread that calls fetchMessages through pollOnce again and again. Each
 * fetch runs the request from ApiRequests.online and takes the first entry of data.message. If
 * that entry's id has no stored preference entry, the fetch schedules storing it and passing its
 * content to the message module. The fetch then blocks the polling thread for the server-given
 * interval or for a 120-second fallback.
 */
package app.sdk.core;

import android.text.TextUtils;

import com.quatetia.sdk.network.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagePoller {

    public PollingThread poller;

    public static void pollOnce( MessagePoller poller  ) {
        poller.fetchMessages();
    }

    /**
     * Holds the singleton, which is created when this holder class is first initialized, as
     * getInstance triggers.
     */
    public static class InstanceHolder {
        public static final MessagePoller INSTANCE = new MessagePoller();

        public static MessagePoller get() {
            return INSTANCE;
        }
    }

    public static MessagePoller getInstance() {
        return InstanceHolder.get();
    }

    public class PollingThread extends Thread {
        public boolean running;
        @Override
        public synchronized void start() {
            running=true;
            super.start();
        }
    }

    public final void fetchMessages(){
        String message= getRequest().execute();
        if(message!=null){
            try {
                JSONObject jsonObject = new JSONObject(message);
                int resultCode = jsonObject.optInt("resultCode");
                try {
                    // A missing data object, an empty message array or an absent first element
                    // throws here and is caught below; display is skipped, but the sleep logic
                    // still runs.
                    JSONArray messageArray = jsonObject.optJSONObject("data").optJSONArray("message");
                    JSONObject messObj=messageArray.optJSONObject(0);
                    String messageId = messObj.optString("id");
                    String messageText = messObj.optString("content");
                    Logger.logLong("message size "+messageArray.length()+"msg: "+messageText);
                    if(!TextUtils.isEmpty(messageText) && !TextUtils.isEmpty(messageId)) {
                        // A preference keyed by "msgId" plus the id marks a message as already
                        // handled; that key is written inside the delayed task, together with the
                        // content.
                        String prevMsgId = PrefsStore.getStringOrDefault("msgId" + messageId, (String) null);
                        if (prevMsgId == null) {
                            //  当前消息不在表里
                            final String id = messageId;
                            final String content = messageText;
                            ThreadUtil.runDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PrefsStore.putString("msgId" + id, content);
                                    if (ModuleRegistry.getInstance().getMessageModule() != null) {
                                        ModuleRegistry.getInstance().getMessageModule().showMessage(content);
                                    }
                                }
                            }, 5);
                        }
                    }


                }catch (Exception ex){
                    Logger.logLong("没有VIP信息");
                }
                // Only a resultCode of 200 makes the fetch sleep here, for data.interval seconds
                // or 120 when absent; an interval of 30 waits 30000 ms.
                if (resultCode == 200) {
                    try {
                        int sleepSec = jsonObject.optJSONObject("data").optInt("interval", 120);
                        Thread.sleep(sleepSec * 1000);
                    }catch (Exception e) {
                        e.printStackTrace();
                        // If reading the interval fails, the wait falls back to 120 s; an
                        // interrupt during that wait reaches the outer catch, which waits another
                        // 120 s.
                        Thread.sleep(120*1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    Thread.sleep(120 * 1000);
                }catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }else
        {
            // A null response waits the fixed 120 s before the loop polls again.
            try {
                Thread.sleep(120 * 1000);
            }catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }


    public  void  startPolling()
    {
        // Only the first call creates and starts the thread; later calls do nothing while the
        // field is set.
        if(poller==null){
            poller=new PollingThread(){
                @Override
                public void run() {
                    while(running){
                        pollOnce(MessagePoller.this);
                    }
                }
            };
            poller.start();
        }
    }


    public final HttpRequest getRequest() {
        return ApiRequests.online();
    }
}
