/*
 * Holds the enabled protection scopes and a lazily built AES cipher, both behind a synchronized
 * singleton. Scopes are parsed once, at the first getInstance, from the comma-separated
 * security_scope setting. getCipher reads a Base64 key from preferences; on first use it creates
 * and saves 16 random bytes, so later calls and restarts reuse the same key.
 */
package fox.core.security;

import android.text.TextUtils;
import android.util.Base64;

import fox.core.Platform;
import fox.core.preference.ConfigPreference;
import fox.core.util.PreferencesUtil;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.EnumSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 安全管理: 启用的加密范围来自配置 security_scope(逗号分隔, 如 Http,File),
 * 密钥为本机首次使用时生成的随机AES密钥
 */
public class SecurityManager {
    private static final String PREFERENCE_KEY = "security_local_key";
    private static SecurityManager instance;

    private final Set<SecurityScope> scopes = EnumSet.noneOf(SecurityScope.class);
    private SecurityCipher cipher;

    private SecurityManager() {
        String config = ConfigPreference.getInstance().getString("security_scope", "");
        for (String name : config.split(",")) {
            for (SecurityScope scope : SecurityScope.values()) {
                // Names match case-insensitively after trimming, so " http ,FILE" enables both
                // scopes; names that match no scope are ignored.
                if (scope.name().equalsIgnoreCase(name.trim())) {
                    scopes.add(scope);
                }
            }
        }
    }

    public static synchronized SecurityManager getInstance() {
        if (instance == null) {
            instance = new SecurityManager();
        }
        return instance;
    }

    public boolean contains(SecurityScope scope) {
        return scopes.contains(scope);
    }

    public synchronized SecurityCipher getCipher() {
        if (cipher == null) {
            PreferencesUtil preferences = PreferencesUtil.getInstance().init(Platform.getInstance().getApplicationContext());
            String key = (String) preferences.getParam(PREFERENCE_KEY, "");
            // An empty stored value triggers key generation, and the new key is saved before the
            // cipher is built.
            if (TextUtils.isEmpty(key)) {
                // Sixteen bytes make an AES-128 key.
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                key = Base64.encodeToString(bytes, Base64.NO_WRAP);
                preferences.saveParam(PREFERENCE_KEY, key);
            }
            // The cipher is cached in the singleton, so a key changed in preferences later is not
            // read again in this process.
            cipher = new SecurityCipher(Base64.decode(key, Base64.NO_WRAP));
        }
        return cipher;
    }

    /**
     * AES/ECB/PKCS5Padding
     */
    public static class SecurityCipher {
        private final SecretKeySpec key;

        SecurityCipher(byte[] key) {
            this.key = new SecretKeySpec(key, "AES");
        }

        /**
         * Each call returns a fresh Cipher, so callers never share one instance's state.
         */
        public Cipher newCipher(int mode) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            return cipher;
        }

        public byte[] encrypt(byte[] data) throws GeneralSecurityException {
            return newCipher(Cipher.ENCRYPT_MODE).doFinal(data);
        }

        public byte[] decrypt(byte[] data) throws GeneralSecurityException {
            return newCipher(Cipher.DECRYPT_MODE).doFinal(data);
        }
    }
}
