/*
 * Sends one file as a multipart/form-data POST with a body length fixed in advance. connect
 * encodes the form fields and the file part header in UTF-8, opens the connection and writes that
 * head. getInputStream throws for non-2xx replies, and close disconnects. Each instance makes its
 * own random boundary, so getEndData must come from the same instance that ran connect.
 */
package com.obnozo.upload.httpclient;

import com.obnozo.upload.request.UploadRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 上传一个文件: connect 写出表单字段和文件头, 调用方写文件内容, 再写 getEndData
 */
public class HttpClient {
    private static final String LINE_END = "\r\n";
    /**
     * Dashes are removed from a random UUID to make a boundary unlikely to occur in file or field
     * content.
     */
    private final String boundary = "----YUUploader" + UUID.randomUUID().toString().replace("-", "");
    private HttpURLConnection connection;
    private OutputStream outputStream;

    public void connect(UploadRequest request, UploadRequest.UploadFileInfo fileInfo) throws IOException {
        StringBuilder head = new StringBuilder();
        // Each field becomes a "--boundary" line, a Content-Disposition line with its name, a
        // blank line, then the value and CRLF.
        for (Map.Entry<String, String> data : request.getDatas().entrySet()) {
            head.append("--").append(boundary).append(LINE_END)
                    .append("Content-Disposition: form-data; name=\"").append(data.getKey()).append('"').append(LINE_END)
                    .append(LINE_END).append(data.getValue()).append(LINE_END);
        }
        // Without a given name, the last path segment is sent, e.g. /x/y/photo.jpg gives
        // photo.jpg.
        String name = fileInfo.getName() == null ? new File(fileInfo.getPath()).getName() : fileInfo.getName();
        head.append("--").append(boundary).append(LINE_END)
                .append("Content-Disposition: form-data; name=\"").append(fileInfo.getKey())
                .append("\"; filename=\"").append(name).append('"').append(LINE_END)
                .append("Content-Type: ").append(fileInfo.getMime() == null ? "application/octet-stream" : fileInfo.getMime())
                .append(LINE_END).append(LINE_END);
        // Length is counted in bytes, since non-ASCII names or values take several bytes in UTF-8.
        byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);

        connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(request.getConnectTimeout());
        connection.setReadTimeout(request.getReadTimeout());
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The bytes written must match this sum exactly, e.g. head 300 + file 10000 + end 54 =
        // 10354. Writing more, or fewer, makes the request fail with an IOException.
        connection.setFixedLengthStreamingMode(headBytes.length + new File(fileInfo.getPath()).length() + getEndData().length);
        // Opening the output stream connects, so connect-time failures surface here as
        // IOException.
        outputStream = connection.getOutputStream();
        outputStream.write(headBytes);
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public byte[] getEndData() {
        // The leading CRLF ends the file content, and "--boundary--" closes the body. The value is
        // the same on every call for this instance.
        return (LINE_END + "--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 服务器的回复; 非2xx时抛出 IOException
     */
    public InputStream getInputStream() throws IOException {
        int code = connection.getResponseCode();
        // Integer division groups codes by hundreds: 204 / 100 = 2 passes, while 302 or 404 throw.
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
        }
        return connection.getInputStream();
    }

    public void close() {
        // connection is null if connect failed before opening it, so close works in any cleanup
        // path.
        if (connection != null) {
            connection.disconnect();
        }
    }
}
