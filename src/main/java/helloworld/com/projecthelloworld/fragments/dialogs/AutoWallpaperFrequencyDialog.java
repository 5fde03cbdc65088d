/*
 * Lets the user pick how often the auto-wallpaper changes, from five fixed intervals counted in
 * minutes. newInstance stores the current interval in the arguments, and onCreateView pre-checks
 * the matching radio button. A change of selection posts the chosen minutes as an IntHolder on the
 * EventBus and dismisses the dialog.
 */
package helloworld.com.projecthelloworld.fragments.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.event.IntHolder;

import org.greenrobot.eventbus.EventBus;

public final class AutoWallpaperFrequencyDialog extends DialogFragment {

    /**
     * The frequency is passed in minutes, and the same unit is posted back, for example 360 for
     * six hours.
     */
    public static AutoWallpaperFrequencyDialog newInstance(int frequency) {
        AutoWallpaperFrequencyDialog fragment = new AutoWallpaperFrequencyDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("frequency", frequency);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_autowallpaper_frequency, container, false);

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);

        RadioButton oneHour = (RadioButton) view.findViewById(R.id.one_hour);
        RadioButton threeHours = (RadioButton) view.findViewById(R.id.three_hours);
        RadioButton sixHours = (RadioButton) view.findViewById(R.id.six_hours);
        RadioButton twelveHours = (RadioButton) view.findViewById(R.id.twelve_hours);
        RadioButton twentyFourHours = (RadioButton) view.findViewById(R.id.twenty_four_hours);

        // Frequency in minutes
        int frequency = getArguments().getInt("frequency", 1440);
        // Without a "frequency" argument the default 1440 (24 hours) is used; a value other than
        // the five listed leaves no button checked.
        switch (frequency) {
            case 60: oneHour.setChecked(true); break;
            case 180: threeHours.setChecked(true); break;
            case 360: sixHours.setChecked(true); break;
            case 720: twelveHours.setChecked(true); break;
            case 1440: twentyFourHours.setChecked(true); break;
            default: break;
        }

        // The preset check above runs before this listener is attached, so it posts no event; only
        // a later change by the user does. Tapping the option that is already checked is not a
        // change, so it neither posts nor dismisses.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.one_hour: EventBus.getDefault().post(new IntHolder(60));
                        dismiss();
                        break;
                    case R.id.three_hours: EventBus.getDefault().post(new IntHolder(180));
                        dismiss();
                        break;
                    case R.id.six_hours: EventBus.getDefault().post(new IntHolder(360));
                        dismiss();
                        break;
                    case R.id.twelve_hours: EventBus.getDefault().post(new IntHolder(720));
                        dismiss();
                        break;
                    case R.id.twenty_four_hours: EventBus.getDefault().post(new IntHolder(1440));
                        dismiss();
                        break;
                }
            }
        });

        return view;
    }

}
