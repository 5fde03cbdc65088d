/*
 * Drives one app start and stop under Robolectric and checks the Firebase performance and crash
 * pieces together: the SessionIdUpdate local broadcast, SessionManager's session id, the CPU and
 * memory gauge jobs, GaugeManager's session id, and then a Crashlytics report file. The steps
 * depend on their order, because the background step checks that stopping adds no broadcast and
 * clears both gauge jobs that the foreground step set.
 */
package com.google.firebase.perf.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.system.OsConstants;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsController;
import com.google.firebase.provider.FirebaseInitProvider;

import helloworld.com.projecthelloworld.activities.SupportUsActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowOs;

/** Issue 7: the performance session follows the app to the foreground and back, and a logged exception becomes a crash report. */
@RunWith(RobolectricTestRunner.class)
public class PerfSessionTest {

    @Test
    public void foregroundStartsASessionBackgroundStopsItAndALoggedExceptionIsReported() throws Exception {
        // The system creates the manifest's init provider at app start; Robolectric leaves that to the test.
        ShadowOs.setSysconfValue(OsConstants._SC_CLK_TCK, 100);
        // With 100 percent sampling, the new session is always sampled rather than by chance.
        ConfigResolver.getInstance().put("sessions_sampling_percentage", 100);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        List<Intent> updates = new ArrayList<>();
        // Counts every session id broadcast, so the size of the list equals the number of new
        // sessions announced.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("SessionIdUpdate"));
        String before = SessionManager.getInstance().perfSession.sessionId;

        ActivityController<SupportUsActivity> screen = Robolectric.buildActivity(SupportUsActivity.class).setup();
        // LocalBroadcastManager delivers through the main looper, so the broadcast is only counted
        // after idling.
        ShadowLooper.idleMainLooper();
        assertEquals(1, updates.size());
        assertNotEquals(before, SessionManager.getInstance().perfSession.sessionId);
        assertNotNull(CpuGaugeCollector.getInstance().cpuMetricCollectorJob);
        assertNotNull(MemoryGaugeCollector.getInstance().memoryMetricCollectorJob);
        assertEquals(SessionManager.getInstance().perfSession.sessionId, GaugeManager.getInstance().sessionId);

        screen.pause().stop();
        ShadowLooper.idleMainLooper();
        // The count is still one: moving to the background starts no new session and only stops
        // the gauge jobs.
        assertEquals(1, updates.size());
        assertNull(CpuGaugeCollector.getInstance().cpuMetricCollectorJob);
        assertNull(MemoryGaugeCollector.getInstance().memoryMetricCollectorJob);

        Crashlytics.logException(new RuntimeException("boom"));
        // Queues a no-op on the Crashlytics worker and blocks on it, so the logging work submitted
        // before it has had its turn before the folder is read.
        CrashlyticsController.backgroundWorker.submit(() -> null).get();
        boolean reported = false;
        // listFiles returns null for a missing folder, which would fail the test with
        // NullPointerException.
        for (File report : CrashlyticsController.getInstance().folder.listFiles()) {
            reported |= new String(Files.readAllBytes(report.toPath())).contains("java.lang.RuntimeException: boom");
        }
        assertTrue(reported);
    }
}
