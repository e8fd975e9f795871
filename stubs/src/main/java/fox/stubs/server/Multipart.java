/* multipart/form-data parsing for the back-end stand-in's upload path. */
package fox.stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Multipart {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private Multipart() {
    }

    /**
     * Stores each file part under dir and answers {"code":"0","fields":{...},"files":[{name, fileName, size, storedAs}]}.
     */
    static byte[] store(byte[] body, String contentType, File dir) throws IOException {
        if (contentType == null || !contentType.contains("boundary=")) {
            return "{\"code\":\"400\",\"msg\":\"not multipart\"}".getBytes(StandardCharsets.UTF_8);
        }
        byte[] delimiter = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder fields = new StringBuilder();
        StringBuilder files = new StringBuilder();
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int headerStart = position + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2;
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            String partName = name.find() ? name.group(1) : "";
            if (fileName.find()) {
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                File stored = new File(dir, UUID.randomUUID() + "-" + new File(fileName.group(1)).getName());
                byte[] content = new byte[contentEnd - contentStart];
                System.arraycopy(body, contentStart, content, 0, content.length);
                Files.write(stored.toPath(), content);
                files.append(files.length() > 0 ? "," : "").append("{\"name\":").append(Json.quote(partName))
                        .append(",\"fileName\":").append(Json.quote(fileName.group(1)))
                        .append(",\"size\":").append(content.length)
                        .append(",\"storedAs\":").append(Json.quote(stored.getName())).append('}');
            } else {
                fields.append(fields.length() > 0 ? "," : "").append(Json.quote(partName)).append(':')
                        .append(Json.quote(new String(body, contentStart, contentEnd - contentStart, StandardCharsets.UTF_8)));
            }
            position = next;
        }
        return ("{\"code\":\"0\",\"fields\":{" + fields + "},\"files\":[" + files + "]}").getBytes(StandardCharsets.UTF_8);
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
