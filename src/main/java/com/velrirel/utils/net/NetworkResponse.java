/*
 * Pairs an HTTP status with the raw body bytes, exactly as HurlStack read them.
 */
package com.velrirel.utils.net;

public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;

    public NetworkResponse(int statusCode, byte[] data) {
        this.statusCode = statusCode;
        this.data = data;
    }
}
