/*
 * Support screen with two actions, each bound to both a row and a button: sharing a promotional
 * text through the system chooser, and opening an email draft for feedback that includes the
 * installed version. Both log a "support_option_clicked" event whose content type names the
 * option. The share path records the shared item id in DynamicLinkShare and, on newer platform
 * versions, attaches a broadcast to ShareBroadcastReceiver so the chosen share target is delivered
 * to it.
 */
package helloworld.com.projecthelloworld.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.DynamicLinkShare;
import helloworld.com.projecthelloworld.receivers.ShareBroadcastReceiver;

public class SupportUsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_support_us);

        // Colors the whole window behind the layout, not only the root view.
        getWindow().getDecorView().setBackgroundColor(Color.parseColor("#2269c5"));

        ((ImageView) findViewById(R.id.back_iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One listener serves both the row and the button, so either logs and shares the same way.
        View.OnClickListener shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "app_share");
                ContentRepository.getInstance().analytics.logEvent("support_option_clicked", b);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Roamly app - Find Free HD Wallpapers and Discover Beautiful Places");
                intent.putExtra(Intent.EXTRA_TEXT, "Find thousands of Free HD Wallpapers and discover beautiful places with Roamly android app! " +
                        "Download it for free - https://play.google.com/store/apps/details?id=helloworld.com.projecthelloworld&referrer=utm_source%3Dapp_share%26utm_medium%3Dgoogle_play");
                intent.setType("text/plain");

                // Stored on the shared DynamicLinkShare instance before the chooser starts.
                DynamicLinkShare.getInstance().sharedItemId = "app_share";

                Intent broadcastIntent = new Intent(SupportUsActivity.this, ShareBroadcastReceiver.class);
                // Request code 0 with FLAG_UPDATE_CURRENT makes each tap reuse and update the same
                // pending intent.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(SupportUsActivity.this, 0, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // createChooser with an IntentSender exists from API 22, hence the check above
                // LOLLIPOP (21); older versions get a plain chooser with no callback.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(Intent.createChooser(intent, "Share it via...", pendingIntent.getIntentSender()));
                } else {

                    startActivity(Intent.createChooser(intent, "Share it via..."));
                }
            }
        };

        ((RelativeLayout) findViewById(R.id.share_rl)).setOnClickListener(shareClickListener);
        ((TextView) findViewById(R.id.share_button)).setOnClickListener(shareClickListener);

        View.OnClickListener feedbackClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle b = new Bundle();
                    b.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "feedback");
                    ContentRepository.getInstance().analytics.logEvent("support_option_clicked", b);

                    // Fallbacks in case the package lookup yields nothing; they are overwritten
                    // just below.
                    String version = "";
                    int versionCode = 0;

                    PackageManager manager = getPackageManager();
                    // getPackageInfo can throw NameNotFoundException, and startActivity throws
                    // when no app handles mailto; the catch sends either to Crashlytics instead of
                    // crashing.
                    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                    version = info.versionName;
                    versionCode = info.versionCode;


                    String message = "Dear Roamly Team, \n" +
                            "After downloading and using your travel app (v" + version + " " + versionCode + "), I'd like to provide the following feedback: ";

                    // Uri.encode keeps the spaces and the newline in the subject and body intact
                    // inside the mailto URI.
                    String uri = "mailto:support@roamly.example" +
                            "?subject=" + Uri.encode("Feedback Roamly app") +
                            "&body=" + Uri.encode(message);

                    Intent intent = new Intent();
                    // ACTION_SENDTO with a mailto URI limits the handlers to email apps.
                    intent.setAction(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        };

        ((RelativeLayout) findViewById(R.id.feedback_rl)).setOnClickListener(feedbackClickListener);
        ((TextView) findViewById(R.id.send_feedback_button)).setOnClickListener(feedbackClickListener);
    }

}
