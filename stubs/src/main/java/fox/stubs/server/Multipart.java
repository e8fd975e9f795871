/* multipart/form-data parsing for the back-end stand-in. */
package fox.stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /**
     * One part: a text field (fileName null) or a file.
     */
    static final class Part {
        final String name;
        final String fileName;
        final byte[] content;

        Part(String name, String fileName, byte[] content) {
            this.name = name;
            this.fileName = fileName;
            this.content = content;
        }

        String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }

    private Multipart() {
    }

    static List<Part> parts(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int headerStart = position + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (next < 0 || headerEnd < 0) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            parts.add(new Part(name.find() ? name.group(1) : "", fileName.find() ? fileName.group(1) : null, content));
            position = next;
        }
        return parts;
    }

    /**
     * Stores each file part under dir and answers {"code":"0","fields":{...},"files":[{name, fileName, size, storedAs}]}.
     */
    static byte[] store(byte[] body, String contentType, File dir) throws IOException {
        List<Part> parts = parts(body, contentType);
        if (parts.isEmpty()) {
            return "{\"code\":\"400\",\"msg\":\"not multipart\"}".getBytes(StandardCharsets.UTF_8);
        }
        StringBuilder fields = new StringBuilder();
        StringBuilder files = new StringBuilder();
        for (Part part : parts) {
            if (part.fileName == null) {
                fields.append(fields.length() > 0 ? "," : "").append(Json.quote(part.name)).append(':').append(Json.quote(part.text()));
                continue;
            }
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File stored = new File(dir, UUID.randomUUID() + "-" + new File(part.fileName).getName());
            Files.write(stored.toPath(), part.content);
            files.append(files.length() > 0 ? "," : "").append("{\"name\":").append(Json.quote(part.name))
                    .append(",\"fileName\":").append(Json.quote(part.fileName))
                    .append(",\"size\":").append(part.content.length)
                    .append(",\"storedAs\":").append(Json.quote(stored.getName())).append('}');
        }
        return ("{\"code\":\"0\",\"fields\":{" + fields + "},\"files\":[" + files + "]}").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Fills fields with the text parts and answers the last file part's bytes, or null.
     */
    static byte[] parse(byte[] body, String contentType, Map<String, String> fields) {
        byte[] file = null;
        for (Part part : parts(body, contentType)) {
            if (part.fileName == null) {
                fields.put(part.name, part.text());
            } else {
                file = part.content;
            }
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String mimeType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".json")) return "application/json";
        if (lower.endsWith(".html")) return "text/html";
        if (lower.endsWith(".js")) return "application/javascript";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".mp4")) return "video/mp4";
        if (lower.endsWith(".zip")) return "application/zip";
        if (lower.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (lower.endsWith(".txt")) return "text/plain";
        return "application/octet-stream";
    }
}
