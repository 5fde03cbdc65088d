/*
 * Stores isFirstTimeLaunch as false, shows a three-slide welcome pager, and opens MainActivity
 * when the user taps skip or start. onCreate writes the flag, finds the views, wires both buttons
 * and attaches the inner adapter and the page listener. The listener logs each page change and, on
 * the last slide, hides the dots and shows the start button. The adapter builds each page from the
 * shared layouts array. Analytics calls go through the ContentRepository singleton, and the screen
 * name is reported on every resume.
 */
package helloworld.com.projecthelloworld.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.PreferencesManager;

public class OnboardingActivity extends AppCompatActivity {

    private TextView startButton;
    private ViewPager viewPager;
    private TextView skipButton;
    /**
     * Slide layout ids, read by the adapter for both its page count and each page's view, so this
     * array must be set before setAdapter is called.
     */
    private int[] layouts;

    /**
     * Only dot1 and dot2 are ever retinted; dot3 keeps the tint set in case 0 or case 1, or its
     * layout tint, and on the last slide all three dots are hidden instead.
     */
    private View dot1;
    private View dot2;
    private View dot3;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final PreferencesManager preferencesManager = PreferencesManager.getInstance();
        // The flag is written and committed before any view setup, so it stays false even if the
        // user leaves without tapping either button.
        preferencesManager.editor.putBoolean("isFirstTimeLaunch", false);
        preferencesManager.editor.commit();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content lay out behind the status bar; together with the transparent status bar
            // set further down, the slides fill the top of the screen.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_onboarding);

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        dot1 = findViewById(R.id.dot1);
        dot2 = findViewById(R.id.dot2);
        dot3 = findViewById(R.id.dot3);

        skipButton = (TextView) findViewById(R.id.skip_btn);
        // Skip and start log the same event name with an empty bundle. finish removes this screen
        // from the back stack, so Back from MainActivity does not return to onboarding.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Bundle bundle = new Bundle();
                ContentRepository.getInstance().analytics.logEvent("onboarding_get_started", bundle);

                // launch main activity
                startActivity(new Intent(OnboardingActivity.this, MainActivity.class));
                finish();
            }
        });

        startButton = (TextView) findViewById(R.id.start_btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Bundle bundle = new Bundle();
                ContentRepository.getInstance().analytics.logEvent("onboarding_get_started", bundle);

                // launch main activity
                startActivity(new Intent(OnboardingActivity.this, MainActivity.class));
                finish();
            }
        });

        // layouts of all welcome sliders
        // add few more layouts if you want
        layouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3};

        // making notification bar transparent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        final OnboardingPagerAdapter myViewPagerAdapter = new OnboardingPagerAdapter();
        // The adapter reads layouts when it is set, which is why layouts is assigned above.
        viewPager.setAdapter(myViewPagerAdapter);

        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * A field initializer, so it exists before onCreate runs, but it only touches the dot and
     * button fields once a page is selected, after they are found.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(final int position) {

            final Bundle bundle = new Bundle();
            // Position is zero-based, so swiping from the first slide to the second logs value 1.
            bundle.putInt("value", position);
            ContentRepository.getInstance().analytics.logEvent("onboarding_next_page", bundle);

            // The dots show and the start button hides on every slide but the last, which swaps
            // them. Positions above 2 match no case, so any added slide needs its own case here.
            dot1.setVisibility(View.VISIBLE);
            dot2.setVisibility(View.VISIBLE);
            dot3.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.INVISIBLE);
            // Swiping back from the last slide to position 1 first makes the dots visible again
            // and hides start, then case 1 highlights dot2 and dims the others.
            switch (position) {
                case 0:
                    ViewCompat.setBackgroundTintList(dot1, ContextCompat.getColorStateList(OnboardingActivity.this, R.color.white));
                    ViewCompat.setBackgroundTintList(dot2, ContextCompat.getColorStateList(OnboardingActivity.this, R.color.white_semi_transparent));
                    ViewCompat.setBackgroundTintList(dot3, ContextCompat.getColorStateList(OnboardingActivity.this, R.color.white_semi_transparent));
                    break;
                case 1:
                    ViewCompat.setBackgroundTintList(dot1, ContextCompat.getColorStateList(OnboardingActivity.this, R.color.white_semi_transparent));
                    ViewCompat.setBackgroundTintList(dot2, ContextCompat.getColorStateList(OnboardingActivity.this, R.color.white));
                    ViewCompat.setBackgroundTintList(dot3, ContextCompat.getColorStateList(OnboardingActivity.this, R.color.white_semi_transparent));
                    break;
                case 2:
                    dot1.setVisibility(View.INVISIBLE);
                    dot2.setVisibility(View.INVISIBLE);
                    dot3.setVisibility(View.INVISIBLE);
                    startButton.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }
    };

    final class OnboardingPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        @Override
        public boolean isViewFromObject(final View view, final Object obj) {
            // Each page is keyed by its own View, because instantiateItem returns the inflated
            // view as the key object.
            return view == obj;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // The inflater is fetched again on every call. It inflates with attachToRoot false and
            // then adds the view itself, so the view can be returned as the page key.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            final View v = (View)object;
            // Removing the page's view lets the pager drop slides that have scrolled out of range.
            container.removeView(v);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so returning to this screen reports OnBoarding
        // again. The null argument leaves the screen class name unset.
        ContentRepository.getInstance().analytics.setCurrentScreen(this, "OnBoarding", null);
    }
}
