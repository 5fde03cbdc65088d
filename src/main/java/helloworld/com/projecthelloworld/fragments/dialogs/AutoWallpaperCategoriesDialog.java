/*
 * Lets the user choose which wallpaper categories the auto-wallpaper feature draws from. The
 * checkboxes are pre-checked from the category keys stored in PreferencesManager. On save, the
 * checked boxes are joined back into a comma-separated key string, posted on the EventBus as a
 * TextHolder, and the dialog closes. The save is refused with a toast when nothing is checked, or
 * when favourites is checked but the repository holds no favourite photos.
 */
package helloworld.com.projecthelloworld.fragments.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.PreferencesManager;
import helloworld.com.projecthelloworld.event.TextHolder;

import org.greenrobot.eventbus.EventBus;

public final class AutoWallpaperCategoriesDialog extends DialogFragment {

    private CheckBox favourites;
    private CheckBox featured;
    private CheckBox mountains;
    private CheckBox sea;
    private CheckBox animals;
    private CheckBox ancient;
    private CheckBox towns;
    private CheckBox natureOthers;
    private CheckBox food;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_autowallpaper_categories, container, false);

        favourites = (CheckBox) view.findViewById(R.id.cb_favourites);
        featured = (CheckBox) view.findViewById(R.id.cb_featured);
        mountains = (CheckBox) view.findViewById(R.id.cb_mountains);
        sea = (CheckBox) view.findViewById(R.id.cb_sea);
        animals = (CheckBox) view.findViewById(R.id.cb_animals);
        ancient = (CheckBox) view.findViewById(R.id.cb_ancient);
        towns = (CheckBox) view.findViewById(R.id.cb_towns);
        natureOthers = (CheckBox) view.findViewById(R.id.cb_nature_others);
        food = (CheckBox) view.findViewById(R.id.cb_food);

        // Each stored key maps to one checkbox, and keys with no matching case are skipped by the
        // default branch. These keys must match the ones written in the save handler, for example
        // "mountain" and "wildlife" rather than the field names.
        for (String category : PreferencesManager.getInstance().getAutoWallpaperCategories()) {
            CheckBox checkBox;
            switch (category) {
                case "favourites": checkBox = favourites; break;
                case "featured": checkBox = featured; break;
                case "mountain": checkBox = mountains; break;
                case "sea": checkBox = sea; break;
                case "wildlife": checkBox = animals; break;
                case "ancient": checkBox = ancient; break;
                case "town": checkBox = towns; break;
                case "other_nature": checkBox = natureOthers; break;
                case "cuisine": checkBox = food; break;
                default: continue;
            }
            checkBox.setChecked(true);
        }

        Button save = (Button) view.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with favourites and sea checked, the chain below builds
                // "favourites,sea," and the trim then leaves "favourites,sea".
                String selected = "";
                if (favourites.isChecked()) selected += "favourites,";
                if (featured.isChecked()) selected += "featured,";
                if (mountains.isChecked()) selected += "mountain,";
                if (sea.isChecked()) selected += "sea,";
                if (animals.isChecked()) selected += "wildlife,";
                if (ancient.isChecked()) selected += "ancient,";
                if (towns.isChecked()) selected += "town,";
                if (natureOthers.isChecked()) selected += "other_nature,";
                if (food.isChecked()) selected += "cuisine,";

                // Drops the trailing comma that every appended key carries. It is skipped when
                // nothing was checked, since there is no comma to remove and substring on an empty
                // string would fail.
                if (!selected.equals("")) selected = selected.substring(0, selected.length() - 1);

                // A favourites selection needs at least one favourite photo; when there are none,
                // the dialog stays open so the user can change the choice.
                if (selected.contains("favourites")) {
                    if (ContentRepository.getInstance().favouritePhotos.size() == 0) {
                        Toast.makeText(getActivity(), "You don't have any favourite image, please pick at least one first",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    EventBus.getDefault().post(new TextHolder(selected));
                    dismiss();
                } else if (selected.equals("")) {
                    Toast.makeText(getActivity(), "Please select at least one category", Toast.LENGTH_SHORT).show();
                } else {
                    EventBus.getDefault().post(new TextHolder(selected));
                    dismiss();
                }
            }
        });

        return view;
    }

}
