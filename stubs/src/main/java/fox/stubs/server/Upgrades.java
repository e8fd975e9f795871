/*
 * Upgrade checks for the back-end stand-in: <dir>/web.json and <dir>/apk.json describe the newest
 * packages. A package is offered only when it is newer than the version the app sends; "{port}"
 * in the stored URLs is the server's port.
 */
package fox.stubs.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class Upgrades {
    private Upgrades() {
    }

    static byte[] answer(File dir, String kind, String body, String appVersionHeader, int port) throws IOException {
        File newest = new File(dir, kind + ".json");
        if (!newest.isFile()) {
            return "{}".getBytes(StandardCharsets.UTF_8);
        }
        String offer = new String(Files.readAllBytes(newest.toPath()), StandardCharsets.UTF_8).replace("{port}", String.valueOf(port));
        boolean newer;
        if ("web".equals(kind)) {
            newer = compare(Json.value(offer, "offId"), Json.value(body, "offId")) > 0;
        } else {
            String sent = appVersionHeader == null ? "" : appVersionHeader.split("-")[0];
            newer = compare(Json.value(offer, "versionId"), sent) > 0;
        }
        return (newer ? offer : "{}").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Compares dotted version numbers part by part; a missing part counts as 0.
     */
    static int compare(String a, String b) {
        String[] left = a == null ? new String[0] : a.split("\\.");
        String[] right = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length && !left[i].isEmpty() ? Long.parseLong(left[i].replaceAll("\\D", "0")) : 0;
            long r = i < right.length && !right[i].isEmpty() ? Long.parseLong(right[i].replaceAll("\\D", "0")) : 0;
            if (l != r) {
                return Long.compare(l, r);
            }
        }
        return 0;
    }
}
