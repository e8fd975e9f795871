/*
 * Wraps a resource output stream. When the File scope is enabled it encrypts with the shared AES
 * cipher; otherwise it writes through unchanged.
 */
package fox.core.security.io;

import fox.core.security.SecurityManager;
import fox.core.security.SecurityScope;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

/**
 * 写入本地资源: 启用 SecurityScope.File 时边写边加密, 否则原样写入
 */
public class SecurityOutputStream extends FilterOutputStream {

    public SecurityOutputStream(OutputStream out) throws IOException {
        super(wrap(out));
    }

    private static OutputStream wrap(OutputStream out) throws IOException {
        if (!SecurityManager.getInstance().contains(SecurityScope.File)) {
            return out;
        }
        try {
            return new CipherOutputStream(out, SecurityManager.getInstance().getCipher().newCipher(Cipher.ENCRYPT_MODE));
        } catch (GeneralSecurityException e) {
            // Cipher setup failures are rethrown as IOException.
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Forwards the whole slice to the wrapped stream in one call, where FilterOutputStream's
        // default would write it one byte at a time.
        out.write(b, off, len);
    }
}
