/*
 * Declares a byte sink that can write, seek to an offset, set its length, flushAndSync and close.
 */
package com.obnozo.downloader.internal.stream;

import java.io.IOException;

public interface FileDownloadOutputStream {

    void write(byte[] b, int off, int len) throws IOException;

    void seek(long offset) throws IOException, IllegalAccessException;

    void setLength(long newLength) throws IOException, IllegalAccessException;


    void close() throws IOException;

    void flushAndSync() throws IOException;
}
