/*
 * Keeps string pairs in a text file of "key = value" lines, read and written through a FileCache.
 * load parses the file into an ordered map when none is held yet or the file changed on disk; each
 * mutator changes that map and then save rewrites the whole file from it. All public methods are
 * synchronized on the instance, and the parsed map is reused between calls until FileCache reports
 * a change.
 */
package fox.core.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FileMap {
    private FileCache cache;
    /**
     * Last parsed or saved contents, in file order; null until the first load of an existing file.
     */
    private Map<String, String> map;
    private String encoding;

    public FileMap(String path, String encoding) {
        this.cache = new FileCache(path);
        this.encoding = encoding;
    }

    public FileMap(File file, String encoding) {
        this(file.getAbsolutePath(), encoding);
    }

    private Map<String, String> load() throws IOException {
        if (!cache.exists()) {
            // A fresh map that is not kept, so put on a missing file saves it and the write
            // creates the file.
            return new LinkedHashMap<String, String>();
        }
        if (map == null || cache.isModified()) {
            byte[] data = cache.read();
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            Map<String, String> temp = new LinkedHashMap<String, String>();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(bis, encoding));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    line = line.trim();
                    if (line.length() == 0) {
                        continue;
                    }
                    if (line.charAt(0) == '#')
                        continue;
                    String key = null;
                    String value = null;
                    int at = -1;
                    // Splits at the last '=', so keys may contain '=' but values cannot: "a=b=c"
                    // gives key "a=b" and value "c". Lines with no '=' are dropped, and a repeated
                    // key keeps its first position with the last value.
                    if ((at = line.lastIndexOf("=")) != -1) {
                        key = line.substring(0, at).trim();
                        value = line.substring(at + 1).trim();
                        temp.put(key, value);
                    }
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
            // Assigned only after the whole file is parsed, so a read or decode failure keeps the
            // previous map.
            map = temp;
        }
        return map;
    }

    private void save(Map<String, String> data) throws IOException {
        // Keeps the written map as the current one, so the next load reuses it unless the file
        // changes again.
        map = data;
        StringBuilder sb = new StringBuilder();
        String key = null;
        String value = null;
        for (Iterator<String> iter = map.keySet().iterator(); iter.hasNext(); ) {
            key = iter.next();
            value = map.get(key);

            sb.append(key);
            sb.append(" = ");
            sb.append(value);
            // Output uses " = " and CRLF; load trims both sides and readLine accepts CRLF, so each
            // pair reads back as written.
            sb.append("\r\n");
        }
        byte[] data2 = null;
        try {
            data2 = sb.toString().getBytes(encoding);
        } catch (Exception ex) {
            throw ex;
        }
        cache.write(data2);
    }

    public synchronized String get(String key) throws IOException {
        return load().get(key);
    }

    public synchronized Map<String, String> getAll() throws IOException {
        // A HashMap copy: callers can change it freely, but the file order is not kept.
        Map<String, String> temp = new HashMap<String, String>();
        temp.putAll(load());
        return temp;
    }

    public synchronized void put(String key, String value) throws IOException {
        Map<String, String> temp = load();
        temp.put(key, value);
        save(temp);
    }

    public synchronized void putAll(Map<String, String> map) throws IOException {
        Map<String, String> temp = load();
        temp.putAll(map);
        save(temp);
    }

    public synchronized String remove(String key) throws IOException {
        Map<String, String> temp = load();
        // The file is rewritten only when the key was present; removing an absent key just returns
        // null.
        boolean save = temp.containsKey(key);
        String value = temp.remove(key);
        if (save) {
            save(temp);
        }
        return value;
    }

    public synchronized void clear() throws IOException {
        Map<String, String> temp = load();
        temp.clear();
        save(temp);
    }

    public synchronized boolean containsKey(String key) throws IOException {
        return load().containsKey(key);
    }

    public synchronized boolean containsValue(String value) throws IOException {
        return load().containsValue(value);
    }

    public synchronized Set<String> keySet() throws IOException {
        // Returns the live key view of the cached map: removing keys through it changes memory
        // only, not the file, until some later save.
        return load().keySet();
    }

    public synchronized JSONObject toJson() throws IOException, JSONException {
        Map<String, String> temp = load();
        JSONObject json = new JSONObject();
        String key = null;
        String value = null;
        for (Iterator<String> iter = temp.keySet().iterator(); iter.hasNext(); ) {
            key = iter.next();
            value = ((Map<String, String>) temp).get(key);
            json.put(key, value);
        }
        return json;
    }
}
