/*
 * Gives the lowercase hex MD5 digest of a string's UTF-8 bytes.
 */
package com.quatetia.sdk.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class EncryptUtil {
    /** Lowercase hex MD5 of the UTF-8 bytes. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // The %032x format pads with leading zeros, so a digest whose first byte is 0 still
            // gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Every failure becomes an unchecked IllegalStateException. This includes null text,
            // whose NullPointerException is thrown inside the try.
            throw new IllegalStateException(e);
        }
    }
}
