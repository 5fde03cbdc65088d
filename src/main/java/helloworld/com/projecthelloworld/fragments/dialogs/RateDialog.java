/*
 * Runs a short in-app rating flow. The user taps one of five stars, the star row is hidden, and
 * the dialog switches to a store prompt for five stars or a feedback form for one to four, logging
 * each rating to analytics. The store button opens the app's store listing. The feedback button
 * logs the typed text, shows a thank-you message and closes the dialog a second later. onStart
 * sizes the window relative to the screen width.
 */
package helloworld.com.projecthelloworld.fragments.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.data.ContentRepository;

public final class RateDialog extends DialogFragment {

    private TextView title;
    private TextView description;
    private LinearLayout ratingLayout;
    private ImageView rateStar1;
    private ImageView rateStar2;
    private ImageView rateStar3;
    private ImageView rateStar4;
    private ImageView rateStar5;

    /**
     * Made visible only for a five-star rating.
     */
    private RelativeLayout rateInStoreLayout;
    private Button rateButton;
    private Button noRateButton;

    /**
     * Made visible, together with feedbackEditText, only for ratings of one to four.
     */
    private RelativeLayout feedbackLayout;
    private EditText feedbackEditText;
    private Button noFeedbackButton;
    private Button sendFeedbackButton;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog has no title bar, and setCanceledOnTouchOutside(false) means an outside tap
        // cannot close it; it closes through its buttons or the back key.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rate, container, false);

        title = (TextView) view.findViewById(R.id.title);
        description = (TextView) view.findViewById(R.id.description);

        ratingLayout = (LinearLayout) view.findViewById(R.id.rating_ll);
        rateStar1 = (ImageView) view.findViewById(R.id.rate_1);
        // Each star passes its position, 1 to 5, to onRatingSelected, which drives the rest of the
        // flow.
        rateStar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRatingSelected(1);
            }
        });
        rateStar2 = (ImageView) view.findViewById(R.id.rate_2);
        rateStar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRatingSelected(2);
            }
        });
        rateStar3 = (ImageView) view.findViewById(R.id.rate_3);
        rateStar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRatingSelected(3);
            }
        });
        rateStar4 = (ImageView) view.findViewById(R.id.rate_4);
        rateStar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRatingSelected(4);
            }
        });
        rateStar5 = (ImageView) view.findViewById(R.id.rate_5);
        rateStar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRatingSelected(5);
            }
        });

        rateInStoreLayout = (RelativeLayout) view.findViewById(R.id.rate_in_store_layout);
        rateButton = (Button) view.findViewById(R.id.rate_button);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                ContentRepository.getInstance().analytics.logEvent("rate_google_play", bundle);

                // If no app on the device handles the market URI, startActivity throws. The
                // exception is reported to Crashlytics instead of crashing the app, and the dialog
                // is dismissed either way.
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=helloworld.com.projecthelloworld"));
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    com.crashlytics.android.Crashlytics.logException(e);
                }
                dismiss();
            }
        });
        noRateButton = (Button) view.findViewById(R.id.no_rate_button);
        noRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        feedbackLayout = (RelativeLayout) view.findViewById(R.id.feedback_layout);
        feedbackEditText = (EditText) view.findViewById(R.id.feedback_et);
        noFeedbackButton = (Button) view.findViewById(R.id.no_feedback_button);
        noFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        sendFeedbackButton = (Button) view.findViewById(R.id.send_feedback_button);
        sendFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The raw feedback text goes into the "value" parameter of the rate_feedback
                // event, and an empty field is still sent.
                bundle.putString("value", feedbackEditText.getText().toString());
                ContentRepository.getInstance().analytics.logEvent("rate_feedback", bundle);

                // Replaces the form with a thank-you message in the description while the dialog
                // waits to close.
                title.setVisibility(View.GONE);
                description.setText("Feedback sent!\nThank you! :)");
                feedbackLayout.setVisibility(View.GONE);
                feedbackEditText.setVisibility(View.GONE);

                // The Handler is created on the UI thread that runs the click, so dismiss runs on
                // that thread 1000 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        dismiss();
                    }
                }, 1000);
            }
        });

        return view;
    }

    // Hides the stars and shows the store prompt (5) or the feedback form (1-4)
    private void onRatingSelected(int rating) {
        ratingLayout.setVisibility(View.GONE);
        // Ratings 1 to 3 fall through to one branch; 4 differs from them only in the title, and
        // only 5 shows the store prompt instead of the feedback form.
        switch (rating) {
            case 1:
            case 2:
            case 3: title.setText("Sorry to hear!");
                showFeedbackForm();
                break;
            case 4: title.setText("Glad to hear that!");
                showFeedbackForm();
                break;
            case 5: rateInStoreLayout.setVisibility(View.VISIBLE);
                title.setText("Glad to hear that!");
                description.setText("Would you rate our app in the Play Store?");
                break;
        }

        // Every rating is logged, whichever branch ran.
        analytics(rating);
    }

    private void showFeedbackForm() {
        description.setText("Let us know your suggestions and ideas so we can improve the app!");
        feedbackLayout.setVisibility(View.VISIBLE);
        feedbackEditText.setVisibility(View.VISIBLE);
    }

    private void analytics(int rating) {
        Bundle bundle = new Bundle();
        bundle.putInt("value", rating);
        ContentRepository.getInstance().analytics.logEvent("rate_sent", bundle);
    }

    @Override
    public final void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(displayMetrics);
            // Leaves a total margin of 48 dp. For example, at density 2.0 on a screen 1080 px
            // wide, the margin is 96 px and the dialog is 984 px wide.
            int margin = (int)(48 * displayMetrics.density);
            dialog.getWindow().setLayout(displayMetrics.widthPixels - margin,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

}
