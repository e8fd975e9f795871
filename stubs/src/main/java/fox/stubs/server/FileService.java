/*
 * The file service of the back-end stand-in (POST /services/fileService), over a folder: the "app"
 * field picks the operation (fileExists, removeFile, list, getSize, getStamp, listStamp,
 * downloadFile, pagingDownloadFile, downloadFiles, uploadFile, pagingUploadFile). Paths are taken
 * under <root>/<baseContext>. Downloads carry the fileMD5 header of the bytes sent.
 */
package fox.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class FileService {
    /**
     * The reply: body and, for downloads, the MD5 of the body.
     */
    static final class Reply {
        final int code;
        final byte[] body;
        final String md5;

        Reply(int code, byte[] body, String md5) {
            this.code = code;
            this.body = body;
            this.md5 = md5;
        }
    }

    private FileService() {
    }

    static Reply handle(File root, byte[] body, String contentType) throws IOException {
        Map<String, String> fields = new HashMap<>();
        byte[] data = null;
        if (contentType != null && contentType.contains("multipart/form-data")) {
            data = Multipart.parse(body, contentType, fields);
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String context = fields.getOrDefault("baseContext", "");
        File base = new File(root, context == null || "null".equals(context) ? "" : context);
        String app = fields.getOrDefault("app", "");
        String path = fields.getOrDefault("path", fields.getOrDefault("savePath", ""));
        if (path.contains("..")) {
            return text(400, "bad path");
        }
        File file = new File(base, path);
        switch (app) {
            case "fileExists":
                return text(200, String.valueOf(file.exists()));
            case "removeFile":
                return text(200, String.valueOf(delete(file)));
            case "getSize":
                return text(200, String.valueOf(file.length()));
            case "getStamp":
                return text(200, String.valueOf(file.lastModified()));
            case "list":
            case "listStamp": {
                StringBuilder lines = new StringBuilder();
                File[] children = file.listFiles();
                for (int i = 0; children != null && i < children.length; i++) {
                    lines.append(i > 0 ? "\n" : "").append(children[i].getName());
                    if ("listStamp".equals(app)) {
                        lines.append('\t').append(children[i].lastModified());
                    }
                }
                return text(200, lines.toString());
            }
            case "downloadFile":
                return file.isFile() ? bytes(Files.readAllBytes(file.toPath())) : text(404, "no file " + path);
            case "pagingDownloadFile": {
                if (!file.isFile()) {
                    return text(404, "no file " + path);
                }
                long index = Long.parseLong(fields.getOrDefault("index", "0"));
                int length = Integer.parseInt(fields.getOrDefault("length", "0"));
                try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                    byte[] page = new byte[(int) Math.max(0, Math.min(length, in.length() - index))];
                    in.seek(index);
                    in.readFully(page);
                    return bytes(page);
                }
            }
            case "downloadFiles": {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                    for (String name : fields.getOrDefault("includeFiles", "").split("\n")) {
                        File included = new File(file, name);
                        if (!name.isEmpty() && !name.contains("..") && included.isFile()) {
                            zip.putNextEntry(new ZipEntry(name));
                            zip.write(Files.readAllBytes(included.toPath()));
                            zip.closeEntry();
                        }
                    }
                }
                return bytes(zipped.toByteArray());
            }
            case "uploadFile":
            case "pagingUploadFile": {
                if (data == null) {
                    return text(400, "no file part");
                }
                File target = new File(file, fields.getOrDefault("fileName", "upload"));
                target.getParentFile().mkdirs();
                long index = Long.parseLong(fields.getOrDefault("index", "0"));
                try (RandomAccessFile out = new RandomAccessFile(target, "rw")) {
                    if ("uploadFile".equals(app)) {
                        out.setLength(0);
                    }
                    out.seek(index);
                    out.write(data);
                }
                return text(200, "true");
            }
            default:
                return text(400, "unknown app " + app);
        }
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        return file.delete();
    }

    private static Reply text(int code, String text) {
        return new Reply(code, text.getBytes(StandardCharsets.UTF_8), null);
    }

    private static Reply bytes(byte[] data) {
        StringBuilder md5 = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                md5.append(String.format("%02x", b & 0xff));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, data, md5.toString());
    }
}
