/*
 * Stores and reads values in the application's default SharedPreferences through a lazily created
 * singleton. init(context) must run after getInstance and before any other call, since every
 * method reads the preferences field that init sets. Values are dispatched by simple class name:
 * String, Integer, Boolean, Float and Long use the typed slots. Any other Serializable object is
 * Java-serialized and kept as a Base64 string, which getObject decodes. One Editor is created on
 * the first write and then reused; saveParam commits synchronously, while remove and clearAll go
 * through apply.
 */
package fox.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;

public class PreferencesUtil {
    public static PreferencesUtil preferencesUtil;
    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor = null;
    private Object object;

    private PreferencesUtil() {

    }

    /**
     * Double-checked creation: the outer check avoids locking once the instance exists.
     */
    public static PreferencesUtil getInstance() {
        if (preferencesUtil == null) {
            synchronized (PreferencesUtil.class) {
                if (preferencesUtil == null) {
                    preferencesUtil = new PreferencesUtil();
                }
            }
        }
        return preferencesUtil;
    }

    public PreferencesUtil init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Returns the shared singleton, so getInstance().init(context) can be chained.
        return preferencesUtil;
    }

    public synchronized void saveParam(String key, Object object) {
        // A null value is ignored and leaves any existing entry for the key untouched.
        if (object == null) {
            return;
        }
        if (this.editor == null) {
            this.editor = preferences.edit();
        }
        // Because matching is by simple name, Double, Short and other Serializable types take the
        // serialization branch. E.g. 1.5d is stored as a Base64 string and comes back only through
        // getObject.
        String type = object.getClass().getSimpleName();

        if ("String".equals(type)) {
            this.editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            this.editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            this.editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            this.editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            this.editor.putLong(key, (Long) object);
        } else if (object instanceof Serializable) {
            //支持Serializable接口
            ByteArrayOutputStream boas = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(boas);
                oos.writeObject(object);
                String objectStr = Base64.encodeToString(boas.toByteArray(), Base64.DEFAULT);
                this.editor.putString(key, objectStr);
                Log.d(getClass().getSimpleName(), "save object success");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(getClass().getSimpleName(), "save object error");
            }
        } else {
            throw new IllegalArgumentException(object.getClass().getName() + " 必须实现Serializable接口!");
        }
        editor.commit();
    }

    public synchronized void remove(String key) {
        if(this.editor == null){
            this.editor = preferences.edit();
        }
        this.editor.remove(key);
        SharedPreferencesCompat.apply(this.editor);
    }

    /**
     * The default's type selects the getter, so it must match what was saved; a mismatched stored
     * type makes SharedPreferences throw ClassCastException. A null or non-typed default is
     * ignored, and the stored value is deserialized instead.
     */
    public Object getParam(String key, Object defaultObject) {
        if (defaultObject == null) {
            return getObject(key);
        }
        String type = defaultObject.getClass().getSimpleName();

        if ("String".equals(type)) {
            return preferences.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return preferences.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return preferences.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return preferences.getLong(key, (Long) defaultObject);
        } else {
            return getObject(key);
        }

    }

    public Object getObject(String key) {
        // A missing key gives "", which decodes to no bytes; the ObjectInputStream constructor
        // then fails on the empty stream, and the method returns null.
        String objectStr = preferences.getString(key, "");
        byte[] objectBytes = Base64.decode(objectStr.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(objectBytes);
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            // The result is also kept in the object field, which every successful read overwrites.
            object = ois.readObject();
            Log.d(getClass().getSimpleName(), "Get object success");
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Get object is error");
            return null;
        }
    }

    public void clearAll() {
        if(this.editor == null){
            this.editor = preferences.edit();
        }
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class loads; null if Editor has no apply method.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Invokes apply when it was found; commit is used only when the reflective call throws.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                }
            } catch (Exception e) {
                e.printStackTrace();
                editor.commit();
            }
        }

    }


}
