/*
 * Encrypts UTF-8 text with an RSA public key parsed from a string, and returns the ciphertext as
 * Base64 text.
 */
package fox.core.security.rsa;

import com.torlario.mobile.http.utils.Base64;
import com.torlario.mobile.http.utils.CRTUtils;

import java.nio.charset.StandardCharsets;

/**
 * RSA公钥加密, 结果为Base64文本
 */
public class RSAUtils {

    public static String encrypt(String data, String publicKey) throws Exception {
        return Base64.encode(CRTUtils.encrypt(CRTUtils.loadPublicKeyByStr(publicKey), data.getBytes(StandardCharsets.UTF_8)));
    }
}
