package helloworld.com.projecthelloworld.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

// Preference manager
public final class PreferencesManager {

    // Singleton instance
    private static PreferencesManager instance;
    // Current context
    public Context context;
    // Shared preferences editor
    public SharedPreferences.Editor editor;
    // Shared preferences
    public SharedPreferences prefs;
    public int privateMode = Context.MODE_PRIVATE;

    protected PreferencesManager() {
    }

    /**
     * Every method uses prefs or editor directly, so both must be assigned on the instance before
     * first use; nothing in this class sets them.
     */
    public static PreferencesManager getInstance() {
        if (instance == null) {
            instance = new PreferencesManager();
        }
        return instance;
    }

    public final void setAutoWallpaperNetworkType(int type) {
        editor.putInt("autoWallpaperNetworkType", type);
        // commit() writes synchronously, so each setter here is persisted before it returns.
        editor.commit();
    }

    // Remove a serialised image item from the saved favourites
    public final void removeFavouriteImage(String itemId) {
        // Get the favourite images JSONArray
        JSONArray savedImages = getFavouriteImages();
        // Loop through the array to find the item with a matching itemId
        for (int i = 0; i < savedImages.length(); i++) {
            // Only the first entry whose text contains itemId is removed. The match is a substring
            // test, so an id that appears inside another entry's text also matches.
            try {
                String imageStr = savedImages.get(i).toString();
                if (imageStr.contains(itemId)) {
                    // Found target item, remove it from the saved images
                    savedImages.remove(i);
                    // Update saved images with new array
                    editor.putString("favouriteImages", savedImages.toString());
                    editor.commit();
                    return;
                }
            } catch (JSONException e) {
                com.crashlytics.android.Crashlytics.logException(e);
            }
        }
    }

    // Add serialised image item to favourites
    public final void addFavouriteImage(String itemId, String serializedItem) {
        // Prevent saving of duplicates
        String str = prefs.getString("favouriteImages", "[]");
        // The duplicate check runs on the raw stored JSON text before parsing, so itemId found
        // anywhere in it skips the add.
        if (str.contains(itemId)) return;

        try {
            // Append the new item to the list of saved items and commit to preferences
            JSONArray favImages = new JSONArray(str);
            favImages.put(serializedItem);
            editor.putString("favouriteImages", favImages.toString());
            editor.commit();
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    public final void setAutoWallpaperEnabled(boolean enabled) {
        editor.putBoolean("isAutoWallpaperEnabled", enabled);
        editor.commit();
    }

    public final void updateLastAppStartDate() {
        // Save last opened date
        Long currentTime = System.currentTimeMillis();
        editor.putLong("lastAppStartDate", currentTime);
        editor.commit();
    }

    public final void setAutoWallpaperScreenOption(int option) {
        editor.putInt("autoWallpaperScreenOption", option);
        editor.commit();
    }

    public final void removeBucketListPlace(String itemId) {
        // Get the bucket list places JSONArray
        JSONArray savedPlaces = getBucketListPlaces();
        // Loop through the array to find the item with a matching itemId
        for (int i = 0; i < savedPlaces.length(); i++) {
            try {
                String placeStr = savedPlaces.get(i).toString();
                if (placeStr.contains(itemId)) {
                    // Found target item, remove it from the saved places
                    savedPlaces.remove(i);
                    // Update saved places with new array
                    editor.putString("bucketListPlaces", savedPlaces.toString());
                    editor.commit();
                    return;
                }
            } catch (JSONException e) {
                com.crashlytics.android.Crashlytics.logException(e);
            }
        }
    }

    // Add serialised place item to the bucket list
    public final void addBucketListPlace(String itemId, String serializedItem) {
        // Prevent saving of duplicates
        String str = prefs.getString("bucketListPlaces", "[]");
        if (str.contains(itemId)) return;

        try {
            // Append the new item to the list of saved items and commit to preferences
            JSONArray savedPlaces = new JSONArray(str);
            savedPlaces.put(serializedItem);
            editor.putString("bucketListPlaces", savedPlaces.toString());
            editor.commit();
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
    }

    public final long getLastAppBackgroundDate() {
        // Defaults to the current time, so with no saved value the time since backgrounding reads
        // as about zero.
        return prefs.getLong("lastAppBackgroundDate", System.currentTimeMillis());
    }

    public final void setAppWidgetPreviewImage(String previewImageString) {
        editor.putString("appWidgetPreviewImageString", previewImageString);
        editor.commit();
    }

    public final void addAutoWallpaperHistory(String wallpaperStr) {
        // Get auto-wallpaper history
        JSONArray autoWallpaperHistory = getAutoWallpaperHistory();
        // Null means the stored JSON didn't parse; that stored value is then left as it is rather
        // than overwritten.
        if (autoWallpaperHistory == null) return;
        // Add new wallpaper to array
        autoWallpaperHistory.put(wallpaperStr);
        // Entries accumulate until clearAutoWallpaperHistory removes the key.
        editor.putString("autoWallpaperHistoryArray", autoWallpaperHistory.toString());
        editor.commit();
    }

    public final boolean isFirstTimeLaunch() {
        // Reads true until something stores false under this key.
        return prefs.getBoolean("isFirstTimeLaunch", true);
    }

    public final int getSessionNum() {
        return prefs.getInt("sessionNum", 1);
    }

    public final boolean hasFeedbackComponentShown() {
        return prefs.getBoolean("hasFeedbackComponentShown", false);
    }

    public final void setFeedbackComponentShown() {
        editor.putBoolean("hasFeedbackComponentShown", true);
        editor.commit();
    }

    public final HashSet<String> getUnlockedStoryIds() {
        return (HashSet<String>) prefs.getStringSet("unlockedStoryIds", new HashSet<String>());
    }

    // Get saved photos
    public final JSONArray getFavouriteImages() {
        JSONArray favImages = new JSONArray();
        try {
            String str = prefs.getString("favouriteImages", "[]");
            favImages = new JSONArray(str);
        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(e);
            // Returns null, not an empty array, when the stored text isn't valid JSON; a missing
            // key gives an empty array.
            return null;
        }
        return favImages;
    }

    // Get saved places
    public final JSONArray getBucketListPlaces() {
        JSONArray savedPlaces = new JSONArray();
        try {
            String str = prefs.getString("bucketListPlaces", "[]");
            savedPlaces = new JSONArray(str);
        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(e);
            // Same contract as getFavouriteImages: null on invalid JSON, empty on a missing key.
            return null;
        }
        return savedPlaces;
    }

    // Get auto wallpaper categories
    public final List<String> getAutoWallpaperCategories() {
        String defaultCategories = "featured,mountain,sea,ancient,town,other_nature,wildlife,cuisine";
        // "favourites" joins the default only when favourite photos exist. A stored value replaces
        // the default entirely.
        if (ContentRepository.getInstance().favouritePhotos.size() > 0)
            defaultCategories += ",favourites";
        String categories = prefs.getString("autoWallpaperCategories", defaultCategories);
        // Arrays.asList gives a fixed-size list, so callers can't add or remove. An empty stored
        // string still yields one empty element.
        return Arrays.asList(categories.split(","));
    }

    public final int getAutoWallpaperFrequency() {
        return prefs.getInt("autoWallpaperFrequency", 1440);
    }

    public final int getAutoWallpaperNetworkType() {
        return prefs.getInt("autoWallpaperNetworkType", 1);
    }

    public final int getAutoWallpaperScreenOption() {
        return prefs.getInt("autoWallpaperScreenOption", 1);
    }

    public final String getAppWidgetPreviewImage() {
        return prefs.getString("appWidgetPreviewImageString", "");
    }

    public final JSONArray getAutoWallpaperHistory() {
        try {
            // Fetch auto-wallpaper history array string
            String autoWallpaperHistoryArrayStr = prefs.getString("autoWallpaperHistoryArray", "[]");
            return new JSONArray(autoWallpaperHistoryArrayStr);
        } catch (JSONException e) {
            com.crashlytics.android.Crashlytics.logException(e);
            return null;
        }
    }

    public final void clearAutoWallpaperHistory() {
        // With the key removed, getAutoWallpaperHistory falls back to "[]".
        editor.remove("autoWallpaperHistoryArray");
        editor.commit();
    }

    public final boolean isFavouritesAndAutoWallpaperRegenerated() {
        return prefs.getBoolean("favourites_and_auto_wallpaper_regenerated", false);
    }

    public final void setFavouritesAndAutoWallpaperRegenerated() {
        editor.putBoolean("favourites_and_auto_wallpaper_regenerated", true);
        editor.commit();
    }

}
