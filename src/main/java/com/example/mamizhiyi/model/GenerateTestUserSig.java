/*
 * Builds a login signature for one user id that expires seven days from now. The signed content is
 * the user id, the app id and the expiry in seconds, joined by colons. It is signed with
 * HMAC-SHA256 under the key in this class, and the expiry is put in front of the lowercase hex
 * digest.
 */
package com.example.mamizhiyi.model;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 生成腾讯云 IM 登录用的 UserSig（测试用：密钥随 App 发布，正式环境应由服务端签发）。
 * UserSig = "过期时间:" + hex(HMAC-SHA256(SECRETKEY, userId + ":" + SDKAPPID + ":" + 过期时间))，
 * 过期时间为秒级时间戳；IM 服务用控制台里同一个密钥重新计算来校验。
 */
public class GenerateTestUserSig {

    /**
     * MApplication 以它调用 TUIKit.init。
     */
    public static final int SDKAPPID = 0;

    /**
     * 签名有效期：7 天（秒）。
     */
    private static final int EXPIRETIME = 604800;

    /**
     * 控制台中本应用的密钥。
     */
    private static final String SECRETKEY = "5d2a41a7ab9e8ea9041a80b5de0420ea278bfc29f721f8351cfb579ea23d9b05";

    public static String genTestUserSig(String userId) {
        // Seconds, not milliseconds. For example, a clock at 1,000,000,000,000 ms gives
        // 1,000,000,000 + 604,800 = 1,000,604,800.
        long expire = System.currentTimeMillis() / 1000 + EXPIRETIME;
        String content = userId + ":" + SDKAPPID + ":" + expire;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRETKEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] hash = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // A negative byte is printed as its unsigned value, so -1 becomes ff. Every byte
                // therefore gives two digits, and the 32-byte digest gives 64 characters.
                sb.append(String.format("%02x", b));
            }
            return expire + ":" + sb;
        } catch (Exception e) {
            // Only a missing HmacSHA256 algorithm or a rejected key can land here. It surfaces as
            // an unchecked exception to the caller.
            throw new IllegalStateException(e);
        }
    }
}
