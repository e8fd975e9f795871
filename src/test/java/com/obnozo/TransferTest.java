package com.obnozo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import fox.core.resource.utils.FileOperate;
import fox.start.AppHost;
import fox.start.RecordingWebViewShadow;
import fox.stubs.server.BackendServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The Downloader and Uploader modules through the bridge against the back-end stand-in:
 * downloads with progress and resume by Range, the state rules, and a multipart upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class TransferTest {
    /**
     * Gives each run a fresh directory, which the server uses for the upload bodies it receives.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;
    /**
     * The WebView from AppHost.launchWeb; every bridge message in this test goes to it.
     */
    private WebView web;

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Posts a message without waiting; its answers come later as scripts, read with AppHost.answer
     * under the same id.
     */
    private void send(String id, String module, String action, String data) throws Exception {
        AppHost.send(web, id, module, action, data);
    }

    /**
     * Posts a message and waits up to 5000 ms for the answer script under the id, which it
     * returns.
     */
    private String call(String id, String module, String action, String data) throws Exception {
        return AppHost.call(web, id, module, action, data, 5000);
    }

    /**
     * Answers look like window.__FOX_NATIVE_EVAL__('d1c','0',...), so searching for "','0','"
     * finds code 0 as the second argument; the whole answer becomes the failure message.
     */
    private static void assertCode(String code, String answer) {
        assertTrue(answer, answer.contains("','" + code + "','"));
    }

    /**
     * Uses three ids derived from the identify: "d1" gives d1c for create, d1s for state and d1go
     * for start. stateChanged is sent before start, so the callback is registered when the
     * transfer begins. The target is "_downloads/" plus the served name.
     */
    private String download(String id, String name) throws Exception {
        assertCode("0", call(id + "c", "Downloader", "createDownload",
                "{\"url\":\"http://127.0.0.1:18080/files/" + name + "\",\"options\":{\"filename\":\"_downloads/" + name + "\",\"identify\":\"" + id + "\"}}"));
        send(id + "s", "Downloader", "stateChanged", "{\"identify\":\"" + id + "\"}");
        assertCode("0", call(id + "go", "Downloader", "start", "{\"identify\":\"" + id + "\"}"));
        return id + "s";
    }

    /**
     * The bytes as the server has them, read relative to the test's working directory.
     */
    private static byte[] served(String name) throws Exception {
        return Files.readAllBytes(new File("../stubs/data/www/files/" + name).toPath());
    }

    /**
     * Resolves the path with the same FileOperate.convert2AbsFullPath that the test uses for the
     * partial file.
     */
    private static byte[] local(String relative) throws Exception {
        return Files.readAllBytes(new File(FileOperate.convert2AbsFullPath(relative)).toPath());
    }

    @Test
    public void downloadsResumesAndUploads() throws Exception {
        // The server must run before the page makes its calls; uploads it receives are written
        // under "received".
        backend = AppHost.startBackend(folder.newFolder("received"));
        AppHost.grantPermissions();
        web = AppHost.launchWeb();

        // two downloads, with state changes, ending in "0"
        String numbers = download("d1", "numbers.txt");
        String letters = download("d2", "letters.txt");
        // Waits up to 10 s for the first script under each state callback id, which must already
        // be the code 0 onSuccess.
        assertTrue(AppHost.answer(numbers, 10000).startsWith("window.__FOX_NATIVE_EVAL__('d1s','0','onSuccess'"));
        assertTrue(AppHost.answer(letters, 10000).startsWith("window.__FOX_NATIVE_EVAL__('d2s','0','onSuccess'"));
        assertArrayEquals(served("numbers.txt"), local("_downloads/numbers.txt"));
        assertArrayEquals(served("letters.txt"), local("_downloads/letters.txt"));

        // a partial file is resumed from where it stops, by Range
        File partial = new File(FileOperate.convert2AbsFullPath("_downloads/again.txt"));
        // Leaves the first 1000 bytes of numbers.txt at the path d3 will write to. The byte
        // comparison below then fails if the download restarts into that file with extra bytes or
        // drops the tail.
        Files.write(partial.toPath(), Arrays.copyOf(served("numbers.txt"), 1000));
        assertCode("0", call("d3c", "Downloader", "createDownload",
                "{\"url\":\"http://127.0.0.1:18080/files/numbers.txt\",\"options\":{\"filename\":\"_downloads/again.txt\",\"identify\":\"d3\"}}"));
        // only a running download can pause, only a paused one can resume
        assertCode("60013", call("d3p", "Downloader", "pause", "{\"identify\":\"d3\"}"));
        // d3 has been created but not started, so it is neither running nor paused: pause answers
        // 60013 and resume answers 60014.
        assertCode("60014", call("d3r", "Downloader", "resume", "{\"identify\":\"d3\"}"));
        send("d3s", "Downloader", "stateChanged", "{\"identify\":\"d3\"}");
        send("d3go", "Downloader", "start", "{\"identify\":\"d3\"}");
        // contains rather than startsWith, so the success script only has to carry code 0 and
        // onSuccess.
        assertTrue(AppHost.answer("d3s", 10000).contains("'0','onSuccess'"));
        assertArrayEquals(served("numbers.txt"), Files.readAllBytes(partial.toPath()));

        // a bad url is refused at creation
        assertCode("60001", call("d4c", "Downloader", "createDownload", "{\"url\":\"ftp://nowhere\",\"options\":{\"filename\":\"/etc/x\"}}"));

        // an upload with a data field gets the stand-in's JSON back; a missing file is refused
        assertCode("0", call("u1c", "Uploader", "createUpload", "{\"url\":\"http://127.0.0.1:18080/upload\",\"options\":{\"identify\":\"u1\"}}"));
        assertCode("0", call("u1d", "Uploader", "addData", "{\"identify\":\"u1\",\"key\":\"owner\",\"value\":\"fox\"}"));
        // A path that does not resolve to an existing file answers 66016, and nothing is added to
        // u1.
        assertCode("66016", call("u1m", "Uploader", "addFile", "{\"identify\":\"u1\",\"path\":\"_downloads/missing.txt\"}"));
        // "file" is the key this part is sent under in the multipart body.
        assertCode("0", call("u1f", "Uploader", "addFile", "{\"identify\":\"u1\",\"path\":\"_downloads/letters.txt\",\"options\":{\"key\":\"file\"}}"));
        send("u1s", "Uploader", "stateChanged", "{\"identify\":\"u1\"}");
        send("u1go", "Uploader", "start", "{\"identify\":\"u1\"}");
        String uploaded = AppHost.answer("u1s", 10000);
        // The server's JSON comes back inside the script with its quotes escaped, so the Java
        // literal matches \"size\":3000. This is the size the server reports for the uploaded
        // letters.txt.
        assertTrue(uploaded, uploaded.contains("'0','onSuccess'") && uploaded.contains("owner") && uploaded.contains("\\\"size\\\":3000"));

        // startAll starts the upload that has a file and passes over one that has none
        assertCode("0", call("u2c", "Uploader", "createUpload", "{\"url\":\"http://127.0.0.1:18080/upload\",\"options\":{\"identify\":\"u2\"}}"));
        assertCode("0", call("u2f", "Uploader", "addFile", "{\"identify\":\"u2\",\"path\":\"_downloads/numbers.txt\",\"options\":{\"key\":\"file\"}}"));
        // u3 gets no addFile call, so it is the upload with no file.
        assertCode("0", call("u3c", "Uploader", "createUpload", "{\"url\":\"http://127.0.0.1:18080/upload\",\"options\":{\"identify\":\"u3\"}}"));
        send("u2s", "Uploader", "stateChanged", "{\"identify\":\"u2\"}");
        // startAll takes no data; only u2 has a state callback, and only its success is checked.
        assertCode("0", call("ua", "Uploader", "startAll", null));
        assertTrue(AppHost.answer("u2s", 10000).contains("'0','onSuccess'"));
    }
}
