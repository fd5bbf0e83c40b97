package com.velrirel.server;

public class VelriRelURLManager {

    private static VelriRelURLManager instance;

    /**
     * Because urls is static, each construction resets the stored address to the default,
     * replacing any value set by initUrl.
     */
    public VelriRelURLManager(){
        urls[0] = "topserver.example/topserver";
    }

    public static VelriRelURLManager getInstance(){
        if(instance == null){
            instance = new VelriRelURLManager();
        }
        return instance;
    }

    private static final String[] urls = new String[1];

    /**
     * Null or empty input keeps the current address.
     */
    public void initUrl(String newUrl) {
        if(newUrl == null || newUrl.isEmpty()) {
            return;
        }

        urls[0] = newUrl;

    }

    public String[] getTokenUrls() {
        return getHttpUrls(getHttpUrls(), "http://", "/user/getToken");
    }

    public String[] getOrderIDUrls() {
        return getHttpUrls(getHttpUrls(), "http://", "/pay/getOrderID");
    }

    /**
     * Returns the stored array itself, so writing into it changes the address every later call
     * sees.
     */
    public String[] getHttpUrls(){
        return urls;
    }

    public String[] getHttpUrls(String[] urls, String prefix, String postfix)
    {
        if (prefix == null) {
            prefix = "";
        }
        if (postfix == null) {
            postfix = "";
        }
        String[] result = new String[urls.length];
        for (int i = 0; i < urls.length; i++)
        {
            String r = prefix + urls[i] + postfix;
            result[i] = r;
        }
        return result;
    }
}
