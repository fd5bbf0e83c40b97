package com.velrirel.utils;

/**
 * Standard Base64 on one line, as the top server's data field carries it.
 */
public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode2Bytes(String text) {
        return java.util.Base64.getDecoder().decode(text);
    }
}
