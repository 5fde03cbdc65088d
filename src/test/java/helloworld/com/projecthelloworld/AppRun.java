/*
 * Test helpers that stand in for the system when the app runs under Robolectric. start resolves
 * and launches an activity from an intent, next follows the intent an activity started, idle and
 * waitFor run queued main-thread work, and png renders a window to a file. start ends by idling,
 * so callers see the screen after its posted work has run.
 */
package helloworld.com.projecthelloworld;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import storage.ImageStorageServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's part for tests and the start: serves the sample content and runs the app's screens. */
public final class AppRun {

    private AppRun() {
    }

    public static void serveSampleImages() {
        try {
            // Checked exceptions are rethrown unchecked, so tests can call this without a throws
            // clause.
            ImageStorageServer.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the activity the intent names, as the system would, and lets the main looper run. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            ComponentName component = intent.getComponent();
            if (component == null) {
                // Without an explicit component, the package manager picks the activity; a
                // NullPointerException follows when nothing matches.
                component = RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(intent, 0).activityInfo.getComponentName();
                intent.setComponent(component);
            }
            Class<T> type = (Class<T>) Class.forName(component.getClassName());
            // setup runs the create, start, resume and visible steps in turn.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The activity that the given one started last, started in turn. */
    public static <T extends Activity> T next(Activity from) {
        // Takes the next queued started intent, so a second call does not see the same one again;
        // null means nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : AppRun.<T>start(intent);
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper, its clock moving on 25 ms a round (Picasso batches its deliveries),
     * until the condition holds (loads on other threads included).
     */
    public static boolean waitFor(BooleanSupplier condition) {
        // Each of the 200 rounds gives 25 ms of main-looper time plus a 25 ms real sleep that lets
        // other threads finish. That is about 5 seconds on each clock before waitFor gives up and
        // returns false.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps waiting.
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    public static File png(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out yet has size 0, so 1080 × 1920 is used instead;
        // EXACTLY forces that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() > 0 ? root.getWidth() : 1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight() > 0 ? root.getHeight() : 1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file goes under target/ in the working directory and replaces any earlier file of
        // that name; a missing directory surfaces as a RuntimeException.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return file;
    }
}
