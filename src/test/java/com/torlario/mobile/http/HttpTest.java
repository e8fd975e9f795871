/*
 * Tests HTTP paths against a local back end that setUp starts on a fresh temporary folder and
 * tearDown stops, so each test begins with an empty server. Bridge calls are JSON messages naming
 * a module, action, callback id and data, and the replies are read back as the script string
 * handed to the page. Assertions check that string's prefix, a callback id followed by a result
 * code, where '0' is expected on success and the HTTP status on failure. The remaining tests call
 * the signing helper, a debug activity, the file-service client and a JSON requester directly.
 */
package com.torlario.mobile.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.megvii.apo.b.HttpRequester;
import com.torlario.mobile.http.activity.HttpTestActivity;
import com.torlario.mobile.http.entity.HttpInputData;
import com.torlario.mobile.http.security.HttpSecurityUtils;
import com.torlario.mobile.http.utils.EncryPtionUtil;

import fox.app.R;
import fox.core.security.sign.SHAHexUtils;
import fox.start.AppHost;
import fox.start.RecordingWebViewShadow;
import fox.stubs.server.BackendServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

/**
 * HTTP against the back-end stand-in: the Request module through the bridge, the debug screen,
 * the file-service client and the JSON requester.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class HttpTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend(folder.newFolder("received"));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void requestModuleGetsPostsAndReportsServerErrors() throws Exception {
        WebView web = AppHost.launchWeb();
        // All three calls are sent before any reply is awaited; each reply is then read back by
        // its callback id.
        AppHost.callBridge(web, "{\"classname\":\"Request\",\"action\":\"request\",\"callbackid\":\"g\",\"data\":"
                + "{\"url\":\"http://127.0.0.1:18080/api/hello.json\",\"method\":\"GET\",\"header\":{},\"parameter\":{}}}");
        AppHost.callBridge(web, "{\"classname\":\"Request\",\"action\":\"request\",\"callbackid\":\"p\",\"data\":"
                + "{\"url\":\"http://127.0.0.1:18080/echo\",\"method\":\"POST\",\"header\":{\"x-test\":\"1\"},\"parameter\":{\"name\":\"fox\"}}}");
        AppHost.callBridge(web, "{\"classname\":\"Request\",\"action\":\"request\",\"callbackid\":\"e\",\"data\":"
                + "{\"url\":\"http://127.0.0.1:18080/none\",\"method\":\"POST\",\"header\":{},\"parameter\":{}}}");

        String get = AppHost.answer("g", 10000);
        String post = AppHost.answer("p", 10000);
        String error = AppHost.answer("e", 10000);
        // The reply itself is the assertion message, so a failure shows what came back.
        assertTrue(get, get.startsWith("window.__FOX_NATIVE_EVAL__('g','0'") && get.contains("hello from the back-end stand-in"));
        assertTrue(post, post.startsWith("window.__FOX_NATIVE_EVAL__('p','0'"));
        // signed, with the device id, and the body sent plain since the code's keys are empty
        assertTrue(post, post.contains("signature") && post.contains("deviceid") && post.contains("x-test"));
        assertTrue(post, post.contains("name") && post.contains("fox"));
        // For the missing path the HTTP status, 404, takes the place of the result code.
        assertTrue(error, error.startsWith("window.__FOX_NATIVE_EVAL__('e','404'"));
    }

    @Test
    public void signatureCoversTheTimestampSentBesideIt() {
        // Gson builds the input from the same shape of data the bridge receives, with the device
        // id given in the header.
        HttpInputData<?> input = new Gson().fromJson("{\"url\":\"http://127.0.0.1:18080/echo\",\"method\":\"POST\","
                + "\"header\":{\"deviceId\":\"device-1234\"},\"parameter\":{\"name\":\"fox\"}}", HttpInputData.class);
        HashMap<String, String> header = HttpSecurityUtils.resetEncodeHeader("POST", input);

        // The expected value is recomputed from the timestamp returned in the same header, the
        // parameter's string form and "1234", so the signature must cover the timestamp sent
        // beside it.
        assertEquals(SHAHexUtils.getSHA256(header.get("timestamp") + input.getParameter() + "1234"), header.get("signature"));
    }

    @Test
    public void livingBusinessReplyWithoutAMatchingSignatureIsRefused() throws Exception {
        WebView web = AppHost.launchWeb();
        // the code ships no private key; with one set, as a deployment has, replies are checked
        EncryPtionUtil util = EncryPtionUtil.getInstance(RuntimeEnvironment.getApplication());
        // The field is set by reflection on the shared instance, and the finally block puts back
        // the empty string so later tests in the same process start from the same state.
        Field key = EncryPtionUtil.class.getDeclaredField("mPrivate_code");
        key.setAccessible(true);
        key.set(util, "private key");
        try {
            String unsigned = AppHost.call(web, "l", "Request", "request", "{\"url\":\"http://127.0.0.1:18080/echo\","
                    + "\"method\":\"POST\",\"header\":{},\"parameter\":{}}", 10000);
            // With a key set, the plain echo reply carries no matching sign, so the callback must
            // report a non-zero code that mentions sign.
            assertTrue(unsigned, unsigned.startsWith("window.__FOX_NATIVE_EVAL__('l','") && unsigned.contains("sign")
                    && !unsigned.startsWith("window.__FOX_NATIVE_EVAL__('l','0'"));
            // A reply whose sign does not match must throw JSONException; reaching fail() means it
            // was accepted.
            util.toJieMi(new JSONObject("{\"sign\":\"0f\",\"key\":\"k\",\"code\":\"0\",\"returnTime\":\"1\",\"data\":\"d\"}"));
            fail("a reply whose signature does not match was accepted");
        } catch (JSONException expected) {
        } finally {
            key.set(util, "");
        }
    }

    @Test
    public void debugScreenPostsToTheLivingBusinessAddressAndShowsTheReply() {
        // setup() takes the activity through create, start and resume before the click starts the
        // request.
        HttpTestActivity activity = Robolectric.buildActivity(HttpTestActivity.class).setup().get();
        activity.findViewById(R.id.tv_bannerlist).performClick();
        TextView result = activity.findViewById(R.id.tv_http_result);

        // Polls for up to 10 seconds until the result view shows text containing the requested
        // path.
        assertTrue(AppHost.runUntil(() -> result.getText().toString().contains("app/shop/bannerList"), 10000));
    }

    @Test
    public void fileServiceClientUploadsListsDownloadsAndRemoves() throws Exception {
        String base = "http://127.0.0.1:18080";
        File file = folder.newFile("note.txt");
        Files.write(file.toPath(), "file service".getBytes(StandardCharsets.UTF_8));

        // The steps depend on their order: upload first, then the checks on the stored file, then
        // delete and confirm it is gone.
        assertTrue(fox.core.comm.http.HttpRequester.upload(base, "docs", "note.txt", file, "ctx", 5000));
        assertTrue(fox.core.comm.http.HttpRequester.isRemoteFileExists(base, "docs/note.txt", "ctx", 5000));
        // 12 is the byte length of the UTF-8 text "file service" written above.
        assertEquals(12, fox.core.comm.http.HttpRequester.getRemoteFileSize(base, "docs/note.txt", "ctx", 5000));
        assertEquals(Arrays.asList("note.txt"), Arrays.asList(fox.core.comm.http.HttpRequester.listRemoteFile(base, "docs", "ctx", "relative", 5000)));
        ByteArrayOutputStream downloaded = new ByteArrayOutputStream();
        assertTrue(fox.core.comm.http.HttpRequester.download(base, "docs/note.txt", downloaded, "ctx", 5000));
        // The bytes streamed back must equal the local file exactly.
        assertArrayEquals(Files.readAllBytes(file.toPath()), downloaded.toByteArray());
        assertTrue(fox.core.comm.http.HttpRequester.deleteRemoteFile(base, "docs/note.txt", "ctx", 5000));
        assertFalse(fox.core.comm.http.HttpRequester.isRemoteFileExists(base, "docs/note.txt", "ctx", 5000));
    }

    @Test
    public void jsonRequesterPostsTheBody() throws Exception {
        String reply = new HttpRequester(RuntimeEnvironment.getApplication())
                .request("http://127.0.0.1:18080/echo", "{\"a\":1}", new HashMap<String, String>(), null);

        // The echo reply carries the posted body with escaped quotes, so the body arrives as a
        // string inside the reply's JSON.
        assertTrue(reply, reply.contains("{\\\"a\\\":1}"));
    }
}
