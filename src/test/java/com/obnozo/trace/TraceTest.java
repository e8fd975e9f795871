package com.obnozo.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fox.app.MainActivity;
import fox.app.crash.YuCrashManager;
import fox.start.AppHost;
import fox.start.RecordingWebViewShadow;
import fox.stubs.server.BackendServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

import xcrash.TombstoneManager;

/**
 * Event tracking and crash reports against the back-end stand-in's log collector: lifecycle
 * events, events kept while the collector is down and sent in a batch later (each row deleted
 * once sent), and a crash tombstone uploaded on the next start and then deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebViewShadow.class)
public class TraceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * list() returns null while the folder does not exist yet, and that counts as 0.
     */
    private static int count(File dir) {
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }

    @Test
    public void eventsBatchesAndCrashReports() throws Exception {
        File received = folder.newFolder("received");
        // Counting files in these folders counts what the collector received: events and crash
        // reports.
        File events = new File(received, "log/log-collector/t0001");
        File crashes = new File(received, "log/log-collector/t0002");
        BackendServer backend = AppHost.startBackend(received);

        ActivityController<MainActivity> controller = AppHost.launch();
        MainActivity activity = controller.get();
        AppHost.runUntil(() -> AppHost.webContainer(activity) != null, 20000);
        AppHost.agreeConsent(activity);

        // going to the background and back reaches the collector as events
        controller.pause().stop();
        controller.start().resume();
        assertTrue(AppHost.runUntil(() -> count(events) >= 2, 10000));

        // with the collector down, events stay stored; above the batch size they are all sent
        backend.stop();
        for (int i = 0; i < 3; i++) {
            EventTrack.track("{\"eventId\":\"offline-" + i + "\"}");
            Thread.sleep(5);
        }
        // With the server stopped, all three events stay in the store.
        assertTrue(AppHost.runUntil(() -> EventReader.readEvent().size() == 3, 5000));
        int before = count(events);
        backend = AppHost.startBackend(received);
        // Fills the store up to exactly 3 + MAX_RECORD_NUM without a batch being sent. The trigger
        // event below is the one that pushes it over.
        for (int i = 0; i < EventRecorder.MAX_RECORD_NUM; i++) {
            EventTrack.track("{\"eventId\":\"online-" + i + "\"}");
            Thread.sleep(5);
        }
        assertTrue(AppHost.runUntil(() -> EventRecorder.getEventCount() == 3 + EventRecorder.MAX_RECORD_NUM, 5000));
        EventTrack.track("{\"eventId\":\"trigger\"}");
        // every row stored before the trigger is sent and then deleted
        assertTrue(AppHost.runUntil(() -> EventReader.readEvent().stream().allMatch(e -> e.eventData.contains("trigger")), 15000));
        // Every row stored before the trigger has reached the collector.
        assertTrue(count(events) >= before + 3 + EventRecorder.MAX_RECORD_NUM);

        // a crash leaves a tombstone; the next start posts it and deletes it. The handler after
        // xCrash's (Bugly's) would end the process as on a device; here the process goes on.
        Object handler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler keeps the next handler in its defaultHandler field. Setting it to
        // null ends the chain, so the crash does not end the test process.
        java.lang.reflect.Field next = handler.getClass().getDeclaredField("defaultHandler");
        next.setAccessible(true);
        next.set(handler, null);
        // The crash runs on its own thread, so the test thread survives and can join it.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("crash for the report");
        });
        crash.start();
        crash.join();
        assertTrue(AppHost.runUntil(() -> TombstoneManager.getJavaTombstones().length == 1, 5000));
        // Calling init again acts as the next start, which posts the tombstone and deletes it.
        YuCrashManager.initCrashReport(RuntimeEnvironment.getApplication());
        assertTrue(AppHost.runUntil(() -> TombstoneManager.getJavaTombstones().length == 0, 10000));
        assertEquals(1, count(crashes));
        backend.stop();
    }
}
