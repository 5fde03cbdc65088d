/*
 * Robolectric tests for the rate dialog MainActivity shows from the stored session number, and for
 * the share and feedback actions of SupportUsActivity. Each test starts as a returning user with
 * an empty database and no logged events. open(session) writes the session number, starts
 * MainActivity and advances the main looper past the dialog's delay, then returns the dialog's
 * view or null. Results are read from FirebaseAnalytics' loggedEvents list, from the intents
 * Robolectric records as started, and from view visibility and text.
 */
package helloworld.com.projecthelloworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.activities.MainActivity;
import helloworld.com.projecthelloworld.activities.SupportUsActivity;
import helloworld.com.projecthelloworld.data.PreferencesManager;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J27 the rate dialog from the third session on, J28 the support-us screen's share and feedback. */
@RunWith(RobolectricTestRunner.class)
public class RateAndSupportTest {

    /**
     * Taken once per test instance; returningUser clears it, so each test sees only the events it
     * caused.
     */
    private final List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).loggedEvents;
    private MainActivity main;

    @Before
    public void returningUser() {
        events.clear();
        // Loads an empty JSON object as the database contents before each test.
        com.google.firebase.database.FirebaseDatabase.load("{}");
        // commit writes at once, so the app reads the value when the activity starts.
        PreferencesManager.getInstance().editor.putBoolean("isFirstTimeLaunch", false).commit();
    }

    /** Opens the app on the given session, waits the dialog's delay and returns the rate dialog's view, if shown. */
    private View open(int session) {
        // Written before the activity starts, because the dialog decision is made from this value
        // at launch.
        PreferencesManager.getInstance().editor.putInt("sessionNum", session).commit();
        main = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        later(200);
        // The framework fragment manager, not the support one, because the dialog is an
        // android.app.DialogFragment.
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("dialog");
        return dialog == null ? null : dialog.getView();
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Keeps the last match: if "rate_sent" was logged twice, the second bundle is returned.
     * Returns null if no event has that name.
     */
    private Bundle event(String name) {
        Bundle found = null;
        for (Pair<String, Bundle> event : events) {
            found = event.first.equals(name) ? event.second : found;
        }
        return found;
    }

    private static View tap(View root, int id) {
        // performClick returns true only when a click listener handled it, so a view with no
        // listener fails here. Returning root lets calls chain, as in tap(tap(...)).
        assertTrue(root.findViewById(id).performClick());
        AppRun.idle();
        return root;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void thirdSessionAsksOnceAndFiveStarsOpenTheStore() {
        // Session 2 gives no dialog and logs no display event.
        assertNull(open(2));
        assertNull(event("rate_displayed"));
        View dialog = tap(open(3), R.id.rate_5);
        assertNotNull(event("rate_displayed"));
        assertEquals(View.GONE, dialog.findViewById(R.id.rating_ll).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rate_in_store_layout).getVisibility());
        assertEquals("Would you rate our app in the Play Store?", text(dialog, R.id.description));
        // The logged value is the number of stars tapped: rate_5 gives 5.
        assertEquals(5, event("rate_sent").getInt("value"));
        tap(dialog, R.id.rate_button);
        Intent store = shadowOf(main).getNextStartedActivity();
        // Action and data are joined so one assertion checks both.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=helloworld.com.projecthelloworld", store.getAction() + " " + store.getData());
        assertNotNull(event("rate_google_play"));
        // The dialog is dismissed after the store link is opened, and at session 4 no new dialog
        // appears.
        assertNull(main.getFragmentManager().findFragmentByTag("dialog"));
        assertNull(open(4));
    }

    /** Sessions go on counting at each process start; from the fourth the dialog counts as shown. */
    @Test
    public void fourthProcessStartMarksTheDialogShown() {
        PreferencesManager.getInstance().editor.putInt("sessionNum", 3).commit();
        // Calling the application's onCreate directly acts as a new process start on top of
        // session 3.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(PreferencesManager.getInstance().hasFeedbackComponentShown());
    }

    @Test
    public void withNoAppForMarketLinksTheRateButtonStillClosesTheDialog() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that
        // no activity resolves, so the market link cannot open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(tap(open(3), R.id.rate_5), R.id.rate_button);
        assertNotNull(event("rate_google_play"));
        assertNull(main.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void fewerStarsAskForFeedbackAndLogIt() {
        // Two stars take the feedback path instead of the store path.
        View dialog = tap(open(3), R.id.rate_2);
        assertEquals("Sorry to hear!", text(dialog, R.id.title));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedback_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rate_in_store_layout).getVisibility());
        ((EditText) dialog.findViewById(R.id.feedback_et)).setText("More maps please");
        tap(dialog, R.id.send_feedback_button);
        assertEquals("Feedback sent!\nThank you! :)", text(dialog, R.id.description));
        assertEquals("More maps please", event("rate_feedback").getString("value"));
        assertEquals(2, event("rate_sent").getInt("value"));
        // After a second the dialog has closed by itself, and no activity was started on this
        // path.
        later(1000);
        assertNull(main.getFragmentManager().findFragmentByTag("dialog"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void supportUsSharesThePlayLinkAndMailsFeedback() throws Exception {
        // Session 1 shows no rate dialog, so the navigation drawer can be used directly.
        open(1);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_support_us, 0);
        // Gives the delayed navigation time to run before the started SupportUsActivity is read.
        later(400);
        SupportUsActivity support = AppRun.next(main);
        View root = support.getWindow().getDecorView();

        IntentSender sender = null;
        // The row and the button must each produce the same chooser intent.
        for (int share : new int[]{R.id.share_rl, R.id.share_button}) {
            tap(root, share);
            Intent chooser = shadowOf(support).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_CHOOSER + " Share it via... " + Intent.ACTION_SEND + " text/plain",
                    chooser.getAction() + " " + chooser.getStringExtra(Intent.EXTRA_TITLE) + " " + send.getAction() + " " + send.getType());
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=helloworld.com.projecthelloworld"));
            // Keeps the IntentSender found among the chooser's extras; sending it later acts as
            // the app being picked.
            for (String key : chooser.getExtras().keySet()) {
                sender = chooser.getExtras().get(key) instanceof IntentSender ? (IntentSender) chooser.getExtras().get(key) : sender;
            }
        }
        assertEquals("app_share", event("support_option_clicked").getString("content_type"));
        // The chooser tells ShareBroadcastReceiver which app was picked.
        sender.sendIntent(support, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.mail", "Send")), null, null);
        AppRun.idle();
        Bundle chosen = event("content_share_app_chosen");
        assertEquals("app_share com.mail", chosen.getString("item_id") + " " + chosen.getString("value"));

        // The row and the button must each start a mailto SENDTO intent with a prefilled subject
        // and body.
        for (int feedback : new int[]{R.id.feedback_rl, R.id.send_feedback_button}) {
            tap(root, feedback);
            Intent intent = shadowOf(support).getNextStartedActivity();
            String mail = intent.getAction() + " " + intent.getData();
            assertTrue(mail, mail.startsWith(Intent.ACTION_SENDTO + " mailto:support@roamly.example?subject=Feedback%20Roamly%20app&body="));
            // The body is percent-encoded, so it is decoded before the version text is searched
            // for.
            assertTrue(Uri.decode(mail).contains("travel app (v1.0 1), I'd like"));
        }
        assertEquals("feedback", event("support_option_clicked").getString("content_type"));
        // The back arrow finishes the support screen.
        tap(root, R.id.back_iv);
        assertTrue(support.isFinishing());
    }
}
