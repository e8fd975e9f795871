package fox.core.face.meglive.volley;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 人脸服务的 hmac_sha1 签名: 原文 a=apiKey&b=过期时间&c=当前时间&d=随机数,
 * 签名为 Base64(HMAC-SHA1(secret, 原文) + 原文)
 */
public class GenerateSign {

    public static String appSign(String apiKey, String secret, long currentTime, long expireTime) {
        try {
            int random = Math.abs(new SecureRandom().nextInt());
            String raw = "a=" + apiKey + "&b=" + expireTime + "&c=" + currentTime + "&d=" + random;
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] digest = mac.doFinal(raw.getBytes(StandardCharsets.UTF_8));
            byte[] rawBytes = raw.getBytes(StandardCharsets.UTF_8);
            byte[] signed = new byte[digest.length + rawBytes.length];
            System.arraycopy(digest, 0, signed, 0, digest.length);
            System.arraycopy(rawBytes, 0, signed, digest.length, rawBytes.length);
            return Base64.encodeToString(signed, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
