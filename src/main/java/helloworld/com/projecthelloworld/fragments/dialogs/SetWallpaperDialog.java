/*
 * Asks where to apply a wallpaper, identified by the option views' ids as home, lock or both
 * screens, and posts the choice as a SizeHolder on the EventBus before dismissing. onStart
 * stretches the window to the full screen width.
 */
package helloworld.com.projecthelloworld.fragments.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.event.SizeHolder;

import org.greenrobot.eventbus.EventBus;

public final class SetWallpaperDialog extends DialogFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_setwallpaper, container, false);

        LinearLayout homeOption = (LinearLayout) view.findViewById(R.id.home_ll);
        homeOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is encoded as 1 for home, 2 for lock or 3 for both; the posted event
                // carries only this number.
                EventBus.getDefault().post(new SizeHolder(1));
                dismiss();
            }
        });
        LinearLayout lockOption = (LinearLayout) view.findViewById(R.id.lock_ll);
        lockOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new SizeHolder(2));
                dismiss();
            }
        });
        LinearLayout bothOption = (LinearLayout) view.findViewById(R.id.both_ll);
        bothOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new SizeHolder(3));
                dismiss();
            }
        });

        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Resizing happens after super.onStart(), which shows the dialog, so the full-width layout
        // replaces the default size. getDialog() is null when the fragment is not shown as a
        // dialog, and then nothing is resized.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

}
