/*
 * Keeps key-value pairs in an in-memory HashMap for the life of the process, guarded by a
 * read-write lock. get, getSize and the contains checks share the read lock and can run together,
 * while set, remove and clear take the write lock and run alone.
 */
package com.torlario.mobile.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 会话级存储
 */
public class SessionStorage implements IStorage {

    private Map<String, String> storage = new HashMap<>();
    /**
     * Each method releases its lock in finally, so an exception from the map cannot leave the lock
     * held.
     */
    private ReentrantReadWriteLock storageLock = new ReentrantReadWriteLock();


    @Override
    public void set(String key, String value) {
        storageLock.writeLock().lock();
        try {
            storage.put(key, value);
        } finally {
            storageLock.writeLock().unlock();
        }
    }

    @Override
    public String get(String key) {
        storageLock.readLock().lock();
        try {
            // HashMap allows null values, so null here means either that the key is absent or that
            // null was stored for it.
            return storage.get(key);
        } finally {
            storageLock.readLock().unlock();
        }
    }

    @Override
    public String remove(String key) {
        storageLock.writeLock().lock();
        try {
            return storage.remove(key);
        } finally {
            storageLock.writeLock().unlock();
        }
    }

    @Override
    public void clear() {
        storageLock.writeLock().lock();
        try {
            storage.clear();
        } finally {
            storageLock.writeLock().unlock();
        }
    }

    @Override
    public int getSize() {
        storageLock.readLock().lock();
        try {
            return storage.size();
        } finally {
            storageLock.readLock().unlock();
        }
    }

    @Override
    public boolean containsKey(String key) {
        storageLock.readLock().lock();
        try {
            return storage.containsKey(key);
        } finally {
            storageLock.readLock().unlock();
        }

    }

    @Override
    public boolean containsValue(String value) {
        storageLock.readLock().lock();
        try {
            return storage.containsValue(value);
        } finally {
            storageLock.readLock().unlock();
        }
    }
}
