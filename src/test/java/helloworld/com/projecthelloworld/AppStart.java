/*
 * Launches the app twice in one test. Each time it follows finished trampoline activities to the
 * one left showing, lets its images load and saves a screenshot. Nothing is reset between the
 * launches, so what the first launch stores decides what the second shows.
 */
package helloworld.com.projecthelloworld;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.google.firebase.provider.FirebaseInitProvider;

/**
 * The start: runs the app as a phone does (the manifest's Application, then the launcher activity
 * from its intent filter, with the manifest's provider) on the sample content, and writes a PNG of each window it shows to
 * target/. The first launch shows onboarding; the app is then opened again and shows home.
 * Run it with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() {
        // The manifest's provider, which a phone creates at process start and Robolectric doesn't.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        AppRun.serveSampleImages();
        for (int launch = 1; launch <= 2; launch++) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = AppRun.start(main);
            // An activity that finishes itself while starting another is replaced by the one it
            // started, until one stays open or none was started.
            for (Activity next; activity.isFinishing() && (next = AppRun.next(activity)) != null; ) {
                activity = next;
            }
            // A condition that is never true makes waitFor run all its rounds, about 5 seconds,
            // before the screenshot is taken.
            AppRun.waitFor(() -> false);
            System.out.println("start: " + AppRun.png(activity, "start-" + launch).getAbsolutePath());
        }
    }
}
