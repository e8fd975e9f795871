/*
 * Wraps a resource input stream. When the File scope is enabled it decrypts on the fly with the
 * shared AES cipher; otherwise it passes the bytes through unchanged.
 */
package fox.core.security.io;

import fox.core.security.SecurityManager;
import fox.core.security.SecurityScope;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

/**
 * 读取本地资源: 启用 SecurityScope.File 时边读边解密, 否则原样读取
 */
public class SecurityInputStream extends FilterInputStream {

    public SecurityInputStream(InputStream in) throws IOException {
        // The wrapping decision is made before the super call, so it stays fixed for the life of
        // the stream.
        super(wrap(in));
    }

    private static InputStream wrap(InputStream in) throws IOException {
        if (!SecurityManager.getInstance().contains(SecurityScope.File)) {
            return in;
        }
        try {
            return new CipherInputStream(in, SecurityManager.getInstance().getCipher().newCipher(Cipher.DECRYPT_MODE));
        } catch (GeneralSecurityException e) {
            // Cipher setup failures surface as IOException, which keeps the constructor's plain
            // I/O signature.
            throw new IOException(e.getMessage(), e);
        }
    }
}
