/*
 * Exposes key/value settings read from a properties-style asset through one shared instance. init
 * or refresh parses the file into a map. getBoolean and getString read through get, which falls
 * back to the caller's default, and convert the value with ObjectCovert. Conversion failures are
 * rethrown as unchecked exceptions.
 */
package fox.core.preference;

import android.content.res.AssetManager;
import android.content.res.Resources;

import fox.core.Platform;
import fox.core.util.ObjectCovert;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigPreference {

    private static Logger logger = LoggerFactory.getLogger(ConfigPreference.class);

    private ReadWriteLock lock = new ReentrantReadWriteLock();

    private String encoding = "UTF-8";

    /**
     * LinkedHashMap keeps keys in file order; a later line with the same key overwrites an earlier
     * one.
     */
    private Map<String, String> configProperties = new LinkedHashMap<String, String>();

    private ConfigPreference() {
        super();
    }

    /**
     * The INSTANCE in the nested holder class is created on first access.
     */
    public static synchronized ConfigPreference getInstance() {
        return Singleton.INSTANCE;
    }

    public void init() {
        load();
    }

    /**
     * Parses a simplified properties format: lines are trimmed, blank and '#' lines are skipped,
     * and each line is split at the first '='. For example, "a = b=c" gives key "a" and value
     * "b=c". Lines without '=' are dropped. Entries go into the existing map, so a reload keeps
     * keys the new file lacks.
     */
    private void load() {
        Resources res = Platform.getInstance().getResources();
        String configResourceName = "version/config/client.properties";

        this.encoding = "UTF-8";
        AssetManager assetMgr = res.getAssets();
        InputStream in = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            in = assetMgr.open(configResourceName);
            isr = new InputStreamReader(in, encoding);
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0)
                    continue;
                if (line.charAt(0) == '#')
                    continue;
                int firstEq = line.indexOf("=");
                if (firstEq != -1) {
                    String key = line.substring(0, firstEq).trim();
                    String value = line.substring(firstEq + 1).trim();
                    configProperties.put(key, value);
                }
            }
        } catch (IOException e) {
            // A missing or unreadable file leaves the map unchanged, so the getters return their
            // defaults.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    protected Object get(String key, Object defaultValue) {
        lock.readLock().lock();
        try {
            Object result = configProperties.get(key);
            // Only an absent key falls back to the default; a key written with an empty value
            // returns "".
            if (result == null) {
                result = defaultValue;
            }
            return result;
        } finally {
            lock.readLock().unlock();
        }
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        Object value = get(key, defaultValue);
        try {
            Boolean result = (Boolean) ObjectCovert.convert(value, Boolean.class);
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public String getString(String key, String defaultValue) {
        Object value = get(key, defaultValue);
        try {
            String result = (String) ObjectCovert.convert(value, String.class);
            return result;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Re-parses the file into the existing map without clearing it first.
     */
    public void refresh() {
        this.load();
    }

    /**
     * Holder idiom: JVM class initialization creates INSTANCE lazily and exactly once.
     */
    private static final class Singleton {
        private static final ConfigPreference INSTANCE = new ConfigPreference();

        private Singleton() {
            super();
        }
    }
}
