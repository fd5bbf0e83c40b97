/*
 * Encrypts and decrypts UTF-8 text with AES in ECB mode with PKCS5 padding, using a 16-byte key
 * built from a password string, and also offers a helper that strips line breaks. encrypt and
 * decrypt share one static Cipher created when the class loads and call init on it before each
 * doFinal, so each call sets its own mode and key. main runs a round trip: encrypt, Base64-encode,
 * decode, then decrypt.
 */
package com.velrirel.utils.alogrithm.helper;

import com.velrirel.utils.Base64;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {

    /**
     * Created once in the static block; if the transformation is unavailable, the exceptions are
     * only printed and the field stays null.
     */
    private static Cipher cipher;

    //初始化
    static{
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    public static void main(String args[]){
        try {
            System.out.println("AES加解密测试：");
            {
                String str = "{\"appID\":\"1\",\"channelID\":\"178\",\"extension\":{\"code\":\"\"},\"sdkVersionCode\":\"1.0\",\"deviceID\":\"\",\"userType\":\"\",\"sign\":\"bc26b4ec222029bf084b8c08a072cc9a\"}";
                System.out.println("加密前："+str);
                byte[] bytes = encrypt(str,"velrirel");
                System.out.println("len:"+bytes.length);
                System.out.println("len2:"+new String(bytes));
                String base64Str = Base64.encode(bytes);
                System.out.println("Base64 format:"+base64Str);
                // Decodes with the JDK Base64 decoder, so this round trip depends on the project's
                // encoder producing standard Base64.
                byte[] decode = java.util.Base64.getDecoder().decode(base64Str.getBytes());
                System.out.println("len:"+decode.length);
                str = decrypt(decode,"velrirel");
                System.out.println("解密后："+str);
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
    }


    /**
     * AES加密
     * @param content 待加密内容
     * @param password 加密密码
     * @return 返回加密后的原始数据
     */
    public static byte[] encrypt(String content, String password) throws Throwable {

        // Null content or password yields null rather than an exception.
        if (null == password || null == content) {
            return null;
        }
        byte[] passwordBytes = password.getBytes("UTF-8");
        // The key is always 16 bytes (AES-128): the password's UTF-8 bytes are copied in, cut off
        // at 16, and any remaining bytes stay zero; "velrirel" fills bytes 0-7 and leaves 8-15
        // zero.
        byte[] key = new byte[16];
        int min = Math.min(passwordBytes.length, 16);
        System.arraycopy(passwordBytes, 0, key, 0, min);
        try {
            Key secretKey = new SecretKeySpec(key, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] byte_encode = content.getBytes("UTF-8");
            // PKCS5 padding rounds output up to the next multiple of 16 bytes, so a 20-byte input
            // gives 32 bytes and a 16-byte input also gives 32.
            return cipher.doFinal(byte_encode);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failures are printed and then rethrown to the caller.
            throw ex;
        }
    }

    /**
     * AES解密
     * @param bytes 待解密内容
     * @param password 解密密钥
     * @return 返回解密后的字符串
     */
    public static String decrypt(byte[] bytes, String password) throws Throwable {

        System.out.println("length:"+bytes.length);
        String result = "";
        // Derives the key exactly as encrypt does, which decryption needs in order to match.
        byte[] passwordBytes = password.getBytes("UTF-8");
        byte[] key = new byte[16];
        int min = Math.min(passwordBytes.length, 16);
        System.arraycopy(passwordBytes, 0, key, 0, min);
        try {
            Key secretKey = new SecretKeySpec(key, "AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // doFinal strips the padding; input whose length is not a multiple of 16 makes it
            // throw.
            result = new String(cipher.doFinal(bytes), "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
        return result;
    }

    public static String filter(String str){
        String output = "";
        StringBuffer sb = new StringBuffer();
        // Drops every carriage return and line feed and keeps all other characters in order, so
        // "a\r\nb" becomes "ab"; a null argument throws.
        for (int i = 0; i < str.length(); i++) {
            char item = str.charAt(i);
            // 处理换行回车
            if (item == '\n' || item == '\r') {
                continue;
            }
            sb.append(str.subSequence(i, i + 1));
        }
        output = new String(sb);
        return output;
    }
}
