/*
 * Creates objects by class or class name, either as a fresh object per call or, for singleton
 * scope, as one cached instance per class name. The cache is shared and guarded by a lock. A cache
 * entry is replaced when the same name resolves to a different Class object.
 */
package fox.core.prototype;

import fox.core.util.Scope;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectFactory {

    private static Logger logger = LoggerFactory.getLogger(ObjectFactory.class);

    private static ObjectFactory instance;

    static {
        instance = new ObjectFactory();
    }

    private Lock lock = new ReentrantLock();

    private Map<String, ObjectRecorder> objectRegisger = new HashMap<String, ObjectRecorder>();

    public static ObjectFactory getInstance() {
        return instance;
    }

    public Object get(String classname, Scope scope) throws Exception {
        // The name is resolved with this class's loader, so the class must be visible to it; an
        // unknown name throws ClassNotFoundException.
        Class<?> clazz = ObjectFactory.class.getClassLoader().loadClass(classname);
        return get(clazz, scope);
    }

    public Object get(Class<?> clazz, Scope scope) throws Exception {
        if (scope == Scope.singleton) {
            Object obj = null;
            String classname = clazz.getName();
            lock.lock();
            try {
                ObjectRecorder record = objectRegisger.get(classname);
                // Comparing Class objects detects a same-named class from another loader; a new
                // instance then replaces the cached one.
                if (record == null || record.clazz != clazz) { // 说明还没有初始化,或者类加载器变化了
                    record = new ObjectRecorder();
                    record.clazz = clazz;
                    // newInstance needs an accessible no-arg constructor; creating the instance
                    // under the lock means concurrent first calls get the same object.
                    record.instance = clazz.newInstance();
                    objectRegisger.put(classname, record);
                }
                obj = record.instance;
            } finally {
                lock.unlock();
            }
            return obj;
        } else {
            // Any scope other than singleton gets a new instance on every call.
            return clazz.newInstance();
        }
    }

    private class ObjectRecorder {

        public Class<?> clazz;
        public Object instance;

        public ObjectRecorder() {
            super();
        }
    }

}
