/*
 * Copies ../stubs/data into a temporary folder, adds a one-page web zip and upgrade JSON, and
 * serves that copy with a BackendServer while the app is launched three times. The JSON is
 * rewritten between launches. The first launch must unpack the zip so the start page reads
 * "version 2" and the local version becomes "2", then start MainActivity again. The second must
 * refuse a package whose md5 cannot match, with an error dialog. The third must offer an APK and,
 * after the positive button, start a package-archive viewer. All launches share one process and
 * one server, so each step starts from the files the previous step left.
 */
package com.torlario.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.torlario.upgrade.web.WebResourceUpgradeManager;
import com.velraria.nativeui.dialog.YuAlertDialog;

import fox.app.MainActivity;
import fox.core.resource.utils.FileOperate;
import fox.start.AppHost;
import fox.start.RecordingWebViewShadow;
import fox.stubs.server.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Upgrades offered by the back-end stand-in at start: a newer web package replaces _www (and a
 * package whose MD5 does not match is refused), a newer APK ends in the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class UpgradeTest {
    /**
     * Holds the copied data and the received folder; each run gets new ones.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Files.walk lists a directory before its contents, so every directory exists before files are
     * copied into it. The root relativizes to "", which resolves to the destination itself.
     */
    private static void copy(Path from, Path to) throws Exception {
        try (java.util.stream.Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
    }

    private static String md5(byte[] data) throws Exception {
        // BigInteger(1, ...) reads the digest as positive, and %032x pads leading zeros, so the
        // hash always has 32 hex digits even when the digest starts with a zero byte.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private static void write(File file, String text) throws Exception {
        // Creates the parent directories, so "upgrade/web.json" can be written even when the
        // upgrade folder does not exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Starts the app again and answers the upgrade dialog showing the text, or null.
     */
    private static Dialog launchUntilDialog(String text) {
        AppHost.launch();
        // A one-element array lets the lambda hand the dialog out, because a lambda cannot assign
        // a local variable.
        Dialog[] found = {null};
        AppHost.runUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Matches only a YuAlertDialog that is still showing and has the text somewhere in
                // its view tree, so a dialog dismissed earlier is never picked up.
                if (dialog instanceof YuAlertDialog && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text)) {
                    found[0] = dialog;
                    return true;
                }
            }
            return false;
        }, 15000);
        // runUntil's result is ignored, so this is null when no such dialog appears within 15 s.
        return found[0];
    }

    /**
     * Depth-first search: true as soon as one TextView under the view contains the text.
     */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void webPackageApkAndMd5Check() throws Exception {
        File data = folder.newFolder("data");
        copy(new File("../stubs/data").toPath(), data.toPath());
        File zip = new File(data, "www/files/web2.zip");
        // The archive holds a single index.html whose body reads "version 2".
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html><body>version 2</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        // %s takes the package's md5. offId 2 is what readLocalVersion later returns as "2".
        String web = "{\"code\":\"0\",\"data\":{\"offId\":2,\"offUrl\":\"http://127.0.0.1:{port}/files/web2.zip\",\"md5\":\"%s\",\"upgradeFlag\":\"1\"}}";
        write(new File(data, "upgrade/web.json"), String.format(web, md5(Files.readAllBytes(zip.toPath()))));
        // The server is built over the copied data, so it serves the zip and JSON written above.
        BackendServer backend = AppHost.startBackend(data, folder.newFolder("received"));
        try {
            AppHost.grantPermissions();

            // a newer web package: downloaded, checked, unpacked into _www, then the app restarts
            AppHost.launch();
            File page = new File(FileOperate.convert2AbsFullPath(MainActivity.START_URL));
            // Reading fails while the page is missing or being replaced; the exception counts as
            // "not yet" and polling goes on for up to 15 s.
            assertTrue(AppHost.runUntil(() -> {
                try {
                    return new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("version 2");
                } catch (Exception e) {
                    return false;
                }
            }, 15000));
            assertEquals("2", WebResourceUpgradeManager.readLocalVersion());
            // The condition is never true, so this only runs the main loop for 500 ms, letting the
            // restart record its intent.
            AppHost.runUntil(() -> false, 500);
            List<Intent> started = AppHost.startedActivities();
            assertTrue(started.toString(), started.stream().anyMatch(i -> i.getComponent() != null
                    && MainActivity.class.getName().equals(i.getComponent().getClassName())));

            // a package whose MD5 does not match: an error dialog, the version stays
            write(new File(data, "upgrade/web.json"), String.format(web.replace("\"offId\":2", "\"offId\":3"), "0123"));
            // The dialog is found by the error code shown in its text.
            Dialog error = launchUntilDialog("YXXT00006");
            assertTrue(error != null);
            assertEquals("2", WebResourceUpgradeManager.readLocalVersion());
            // Dismissing it keeps it from standing over the next launch; launchUntilDialog skips
            // it anyway because it is no longer showing.
            error.dismiss();

            // a newer APK: the force dialog, the download, then the installer
            Files.write(new File(data, "www/files/app.apk").toPath(), new byte[4096]);
            write(new File(data, "upgrade/apk.json"), "{\"code\":\"0\",\"data\":{\"versionId\":\"2.0.0\",\"fileUrl\":\"http://127.0.0.1:{port}/files/app.apk\",\"upgradeFlag\":\"1\"}}");
            Dialog force = launchUntilDialog("A new version is available");
            ((Button) force.findViewById(fox.app.R.id.positive)).performClick();
            // The installer is recognised by ACTION_VIEW with the package-archive MIME type.
            assertTrue(AppHost.runUntil(() -> AppHost.startedActivities().stream().anyMatch(i ->
                    Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())), 15000));
        } finally {
            // Stops the server even when an assertion fails, before it leaves the temporary
            // folder.
            backend.stop();
        }
    }
}
