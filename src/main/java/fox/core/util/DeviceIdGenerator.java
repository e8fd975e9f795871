/*
 * Produces a stable device identifier: a value stored in preferences is returned as is. Otherwise
 * one is derived from the hardware serial, the Android ID and build properties, falling back to a
 * random per-install UUID kept in a file when neither serial nor Android ID is usable. The derived
 * seed is hashed into a UUID, which is saved to preferences so later calls return it unchanged.
 */
package fox.core.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import fox.core.Platform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 生成设备唯一标志，使用java自带UUID
 */
public class DeviceIdGenerator {

    public static String readDeviceId(Context context) {
        // Preferences are initialized with the platform's application context; context serves only
        // the Android ID and the install file.
        String deviceId = (String) PreferencesUtil.getInstance().init(Platform.getInstance().getApplicationContext()).getParam("deviceId", "");

        LogHelper.info(DeviceIdGenerator.class,"saveDeviceId="+deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            String serialId = getSerialId(),
                    androidId = getAndroidId(context),
                    brandId = getBrandId();
            String seed;
            if (TextUtils.isEmpty(serialId) && TextUtils.isEmpty(androidId)) {
                seed = SoftInstallationId.id(context) + brandId;
            } else {
                // Concatenation renders a missing serial or Android ID as "null", so a null serial
                // gives a seed starting with "null".
                seed = serialId + androidId + brandId;
            }
            // Each int hash code is sign-extended into one of the UUID's two longs, so equal
            // inputs always give the same id.
            deviceId = new UUID(seed.hashCode(), brandId.hashCode()).toString();
            saveDeviceId(deviceId);
        }
        return deviceId;
    }

    private static void saveDeviceId(String id){
        PreferencesUtil.getInstance().saveParam("deviceId",id);
    }
    private static String getSerialId() {
        String id = null;
        try {
            // Reading the field can fail with NoSuchFieldError, and then null is returned.
            id = Build.SERIAL;
        } catch (NoSuchFieldError e) {
        }
        return id;
    }

    private final static String EMULATOR_ANDROID_ID = "9774d56d682e549c";

    /**
     * Null for an empty value, the fixed constant, an id of only zeros and dashes, or any length
     * other than 16.
     */
    private static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) || EMULATOR_ANDROID_ID.equals(id)
                || isBadDeviceId(id)  || id.length() != 16 ? null : id;
    }

    private static String getBrandId() {
        return Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE +
                Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
    }

    /**
     * Replaces '0' and '-' with spaces and trims, so "0000-0000" becomes empty and counts as bad.
     */
    private static boolean isBadDeviceId(String id) {
        return TextUtils.isEmpty(id)
                || TextUtils.isEmpty(id.replace('0', ' ').replace('-', ' ').trim());
    }


    private static boolean isBadSerial(String id) {
        if (TextUtils.isEmpty(id)) {
            return true;
        }
        id = id.toLowerCase();
        for (String badid : BAD_SERIAL_PATTERNS) {
            if (id.contains(badid)) {
                return true;
            }
        }
        return false;
    }


    private final static String[] BAD_SERIAL_PATTERNS = {
            "1234567",
            "abcdef",
            "dead00beef",
    };

    /**
     * Writes a random UUID to a file on first use and caches the file's contents in sID; id is
     * synchronized so only one thread creates and reads the file at a time, and any I/O failure
     * becomes a RuntimeException.
     */
    private static class SoftInstallationId {
        private static final String INSTALLATION = "INSTALLATION";
        private static String sID = null;

        public synchronized static String id(Context context) {
            if (sID == null) {
                File installation = new File(context.getFilesDir(), INSTALLATION);
                try {
                    if (!installation.exists())
                        writeInstallationFile(installation);
                    sID = readInstallationFile(installation);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return sID;
        }

        private static String readInstallationFile(File installation) throws IOException {
            RandomAccessFile f = new RandomAccessFile(installation, "r");
            try {
                // Reads the whole file; the bytes are decoded with the platform default charset.
                byte[] bytes = new byte[(int) f.length()];
                f.readFully(bytes);
                f.close();
                return new String(bytes);
            } finally {
                f.close();
            }
        }

        private static void writeInstallationFile(File installation) throws IOException {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(installation);
                String id = UUID.randomUUID().toString();
                out.write(id.getBytes());
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }
}
