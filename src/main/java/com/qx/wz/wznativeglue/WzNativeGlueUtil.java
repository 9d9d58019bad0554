package com.qx.wz.wznativeglue;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing of the POP calls: HMAC-SHA256, keyed with the app secret, over the request
 * path, the body parameters sorted by name ("k=v" joined by "&"), the timestamp and the app key;
 * lower-case hex.
 */
public class WzNativeGlueUtil {

    public static String buildSignature(String path, Map<String, String> params, String timestamp, String appKey,
                                        String appSecret) throws NoSuchAlgorithmException, InvalidKeyException {
        StringBuilder text = new StringBuilder(path);
        boolean first = true;
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            text.append(first ? "\n" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            first = false;
        }
        text.append('\n').append(timestamp).append('\n').append(appKey);

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] digest = mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
