/*
 * Keeps an in-memory copy of one file's bytes and reloads it only when the file's modification
 * time differs from the one recorded at the last load or write. read, write and isModified share
 * the cached array and that timestamp under a single lock, while exists only checks the disk.
 * write stores the new bytes in memory and on disk together, so a later read returns them without
 * touching the file.
 */
package fox.core.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FileCache {
    private byte[] cache;
    private String path;
    /**
     * -1 marks "never loaded or written"; read also reloads while cache is null, whatever this
     * holds.
     */
    private long lastModified = -1;
    private Lock lock = new ReentrantLock();

    public FileCache(String path) {
        this.path = path;
    }

    public byte[] read() throws IOException {
        byte[] arr = null;
        File file = new File(path);
        // Checked before locking: a missing path or a directory fails at once with an IOException
        // and leaves the cache untouched.
        if (!file.isFile()) {
            throw new IOException("file " + path + " not exist");
        }
        lock.lock();
        try {
            // Any difference in timestamp triggers a reload, so a file replaced by one with an
            // older time is also reread.
            if (cache == null || lastModified != file.lastModified()) {
                InputStream in = null;
                try {
                    lastModified = file.lastModified();
                    byte[] temp = new byte[1024];
                    int size = 0;
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    in = new BufferedInputStream(new FileInputStream(file));
                    while ((size = in.read(temp)) != -1) {
                        bos.write(temp, 0, size);
                    }
                    cache = bos.toByteArray();
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    in = null;
                }
            }
            // Callers get a copy, so changing the returned array never alters the cached bytes.
            // It is taken under the lock, so a concurrent write cannot swap the cache mid-copy.
            arr = new byte[cache.length];
            System.arraycopy(cache, 0, arr, 0, arr.length);
        } finally {
            lock.unlock();
        }
        return arr;
    }

    public void write(byte[] data) throws IOException {
        // Copying first means later changes to the caller's array cannot reach the cache.
        byte[] arr = new byte[data.length];
        System.arraycopy(data, 0, arr, 0, arr.length);
        File file = new File(path);
        OutputStream out = null;
        lock.lock();
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            out.write(arr);
            out.flush();
            cache = arr;
        } finally {
            try {
                if (out != null) {
                    out.close();
                    // Recorded after close so this object's own write is not later seen as an
                    // outside change; if close throws, the error is ignored and the old timestamp
                    // stays, so the next read reloads from disk.
                    lastModified = file.lastModified();
                }
            } catch (Exception ex) {
            }
            lock.unlock();
            out = null;
        }
    }

    public boolean exists() {
        File file = new File(path);
        return file.exists();
    }

    public boolean isModified() {
        File file = new File(path);
        // A missing file reports false even when bytes are cached.
        if (!file.exists()) {
            return false;
        }
        lock.lock();
        try {
            if (cache == null) {
                return true;
            }
            if (lastModified != file.lastModified()) {
                return true;
            }
        } finally {
            lock.unlock();
        }
        return false;
    }

}
