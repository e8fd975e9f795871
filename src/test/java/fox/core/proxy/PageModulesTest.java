/*
 * Covers the second group of JS modules through the bridge on one launched page. It runs File
 * operations under the _doc root, Zip round trips, an ActionSheet choice and a toast, a second web
 * view, and Application calls. The steps depend on each other: the File calls build the notes
 * folder that Zip then packs, and a path returned in one answer feeds the next request. Answers
 * are evaluate scripts with JSON escaped inside them, so fullPath values are unescaped before
 * reuse. File effects are also checked on disk through FileOperate's absolute-path conversion.
 */
package fox.core.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import fox.core.resource.utils.FileOperate;
import fox.start.AppHost;
import fox.start.RecordingWebViewShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part 2 of the JS modules through the bridge: File, Zip, Application, ActionSheet and Toast,
 * Webview, with their error answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class PageModulesTest {
    /**
     * Matches the fullPath key with its value as both appear escaped inside the script, a
     * backslash before each quote, and captures lazily up to the next escaped quote.
     */
    private static final Pattern FULL_PATH = Pattern.compile("fullPath\\\\\":\\\\\"(.*?)\\\\\"");
    private WebView web;

    private String call(String id, String module, String action, String data) throws Exception {
        return AppHost.call(web, id, module, action, data, 5000);
    }

    private static void assertAnswer(String code, String contains, String answer) {
        assertTrue(answer, answer.contains("','" + code + "','") && answer.contains(contains));
    }

    /**
     * Returns the first fullPath in the answer with its escaped slashes turned back into plain
     * ones, so a captured _doc\\/notes becomes _doc/notes. Fails the test if the answer has no
     * fullPath.
     */
    private static String fullPath(String answer) {
        Matcher matcher = FULL_PATH.matcher(answer);
        assertTrue(answer, matcher.find());
        return matcher.group(1).replace("\\\\/", "/");
    }

    @Test
    public void fileZipUiAndWebviewModules() throws Exception {
        AppHost.grantPermissions();
        web = AppHost.launchWeb();

        // File: a folder and a file under _doc, copied, listed, digested, removed
        String root = fullPath(call("f1", "File", "requestFileSystem", "{\"type\":2}"));
        String folder = fullPath(call("f2", "File", "getDirectory", "{\"fullPath\":\"" + root + "\",\"path\":\"notes\",\"flag\":{\"create\":true}}"));
        fullPath(call("f3", "File", "getFile", "{\"fullPath\":\"" + folder + "\",\"path\":\"a.txt\",\"flag\":{\"create\":true}}"));
        // getFile only created an empty file, so the content is written straight to disk. That
        // gives the copy, the digest and the zip real bytes to check.
        Files.write(new File(FileOperate.convert2AbsFullPath("_doc/notes/a.txt")).toPath(), "abc".getBytes());
        // The copy's destination is given as a _doc-relative path, while the source uses the
        // fullPath returned earlier.
        assertAnswer("0", "b.txt", call("f4", "File", "copyTo", "{\"srcPath\":\"" + folder + "/a.txt\",\"destPath\":\"_doc/notes/\",\"newName\":\"b.txt\"}"));
        // a folder copied under a new name holds the files itself
        assertAnswer("0", "copied", call("f9", "File", "copyTo", "{\"srcPath\":\"" + folder + "\",\"destPath\":\"_doc/\",\"newName\":\"copied\"}"));
        // The copied folder must contain a.txt on disk.
        assertTrue(new File(FileOperate.convert2AbsFullPath("_doc/copied/a.txt")).exists());
        String list = call("f5", "File", "getFileListMetadata", "{\"filePath\":\"" + folder + "\"}");
        assertAnswer("0", "a.txt", list);
        assertTrue(list, list.contains("b.txt"));
        // b.txt is a copy of a.txt holding "abc", so the md5 asserted is the digest of those three
        // bytes.
        assertAnswer("0", "900150983cd24fb0d6963f7d28e17f72", call("f6", "File", "getFileDigestInfo", "{\"filePath\":\"" + folder + "/b.txt\",\"digestAlgorithm\":\"md5\"}"));
        assertAnswer("0", "", call("f7", "File", "remove", "{\"srcTarget\":\"" + folder + "/b.txt\"}"));
        assertTrue(!new File(FileOperate.convert2AbsFullPath("_doc/notes/b.txt")).exists());
        // A null payload to getFile is refused with 61000.
        assertAnswer("61000", "", call("f8", "File", "getFile", null));

        // Zip: a folder zipped and unzipped elsewhere
        assertAnswer("0", "", call("z1", "Zip", "compress", "{\"src\":\"_doc/notes/\",\"zipfile\":\"_doc/notes.zip\"}"));
        assertAnswer("0", "", call("z2", "Zip", "decompress", "{\"zipfile\":\"_doc/notes.zip\",\"target\":\"_doc/unzipped/\"}"));
        // Decompressing places the zipped folder's own name under the target, so the file lands in
        // unzipped/notes with its content intact.
        assertEquals("abc", new String(Files.readAllBytes(new File(FileOperate.convert2AbsFullPath("_doc/unzipped/notes/a.txt")).toPath())));
        // A null payload to compress is refused with 67008.
        assertAnswer("67008", "", call("z3", "Zip", "compress", null));

        // ActionSheet: shown, an item chosen; Toast shown
        AppHost.callBridge(web, "{\"classname\":\"ActionSheet\",\"action\":\"actionSheet\",\"callbackid\":\"u1\",\"data\":{\"title\":\"Pick\",\"cancel\":\"No\",\"buttons\":[\"One\",\"Two\"]}}");
        // The sheet is shown without an immediate answer, so the test waits for the dialog to
        // appear first.
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null, 2000);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Choosing Two answers the pending u1 call with that label.
        findText(sheet.getWindow().getDecorView(), "Two").performClick();
        assertAnswer("0", "Two", AppHost.answer("u1", 5000));
        // Without a cancel label, actionSheet answers 72000.
        assertAnswer("72000", "", call("u2", "ActionSheet", "actionSheet", "{\"title\":\"Pick\",\"buttons\":[\"One\"]}"));
        assertAnswer("0", "", call("u3", "Toast", "toast", "{\"message\":\"hello\",\"styles\":\"{}\"}"));
        // Looks up the text inside the toast's view tree to confirm the message shown.
        assertEquals("hello", findText(ShadowToast.getLatestToast().getView(), "hello").getText().toString());

        // Webview: a second web view opened and listed
        assertAnswer("0", "second", call("w1", "Webview", "open", "{\"url\":\"http://127.0.0.1:18080/static/advert.html\",\"id_wvobj\":\"second\"}"));
        // all lists the ids of opened web views as a JSON array, escaped within the script.
        assertAnswer("0", "[\\\"second\\\"]", call("w2", "Webview", "all", null));
        // show with no data answers 11004.
        assertAnswer("11004", "", call("w3", "Webview", "show", null));

        // Application: launch parameters, a screenshot
        assertAnswer("0", "launcher", call("a1", "Application", "getLauncherPram", null));
        // the screenshot needs the X5 core, which this host lacks
        assertAnswer("58009", "", call("a2", "Application", "capture", "{\"path\":\"_doc/shot.png\",\"isLong\":\"0\"}"));
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly,
     * or null when none does. Callers use the result directly, so a missing label shows up as a
     * NullPointerException.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
