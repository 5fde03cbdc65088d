/*
 * Holds the app's content in one shared instance and loads it from the Firebase Realtime Database
 * under the v121 paths. reset() replaces every collection, marks the content paths to be kept
 * synced, and picks one of three start paths from preference flags. Each path ends in loadHome,
 * which reads the home sections, posts HomeLoadedEvent and then starts the place, weekly image,
 * story, wildlife and cuisine listeners; those fill this object's fields on background threads.
 * Favourites and bucket-list places live both in memory and in PreferencesManager, and the add and
 * remove methods update the list, the flags on cached models and the stored copy together. reset()
 * hands context to FirebaseAnalytics, so context has to be assigned before reset() runs.
 */
package helloworld.com.projecthelloworld.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.ValueEventListener;

import helloworld.com.projecthelloworld.event.ExploreLoadedEvent;
import helloworld.com.projecthelloworld.event.HomeLoadedEvent;
import helloworld.com.projecthelloworld.event.PlaceDetailLoadedEvent;
import helloworld.com.projecthelloworld.model.ExploreModel;
import helloworld.com.projecthelloworld.model.GuideModel;
import helloworld.com.projecthelloworld.model.HomeWidgetModel;
import helloworld.com.projecthelloworld.model.ImageModel;
import helloworld.com.projecthelloworld.model.PlaceModel;
import helloworld.com.projecthelloworld.model.RegionModel;
import helloworld.com.projecthelloworld.model.SearchSuggestionsModel;
import helloworld.com.projecthelloworld.model.StoryModel;
import helloworld.com.projecthelloworld.wallpaper.SetWallpaperTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class ContentRepository {
    /**
     * Created on the first getInstance() call; every later call returns this same object.
     */
    private static ContentRepository instance;
    /**
     * These static values are shared by every caller and keep their defaults until something
     * assigns them; loadHome compares appVersion against each section's MinAppVersion.
     */
    public static int appVersion = 0;
    public static int screenWidth = 1920;
    public static int screenHeight = 1080;
    /**
     * Picasso keeps its Targets weakly, so holding the callback in a final field keeps it alive
     * until the load finishes. A loaded bitmap starts a SetWallpaperTask on the thread pool with
     * the current context. Prepare and failure callbacks do nothing.
     */
    public final Target bitmapCallback = new Target() {
        @Override
        public void onPrepareLoad(android.graphics.drawable.Drawable d) {}
        @Override
        public void onBitmapFailed(android.graphics.drawable.Drawable d) {}
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            new SetWallpaperTask(context, bitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };
    public com.google.firebase.database.FirebaseDatabase database;
    public Context context;
    public FirebaseAnalytics analytics;
    public String countryCode;
    public boolean refreshing = false;
    /**
     * ImageWeeklyListener sets this once its read is done; reset() does not clear it.
     */
    public boolean weeklyImagesLoaded = false;
    /**
     * Keyed by image Id and filled by ImageWeeklyListener and TaggedPhotoListener; getPhotosByTag
     * filters this map.
     */
    public Hashtable<String, ImageModel> photos = new Hashtable<>();
    public Hashtable<String, ImageModel> savedPhotos = new Hashtable<>();
    /**
     * Newest first: loadFavourites reverses the stored order and addFavourite inserts at index 0.
     */
    public ArrayList<ImageModel> favouritePhotos = new ArrayList<>();
    public Hashtable<String, PlaceModel> placesCache = new Hashtable<>();
    public ArrayList<PlaceModel> bucketListPlaces = new ArrayList<>();
    /**
     * Keyed by place Id. PlaceListListener adds list entries only for ids not yet present, and
     * loadPlaceDetail puts full records, which overwrite any entry with the same Id.
     */
    public Hashtable<String, PlaceModel> placeDetails = new Hashtable<>();
    public Hashtable<String, StoryModel> stories = new Hashtable<>();
    public HashSet<String> unlockedStoryIds = new HashSet<>();
    public boolean openStoriesOnResume = false;
    /**
     * Any value other than 1 makes sortPlaces sort by date.
     */
    public int sortOrder = 0; //0 = Date, 1 = Alpha
    /**
     * Wrapped in a LinkedList because the list from Arrays.asList alone is fixed-size, and add or
     * removeAll on it would throw. It starts with all six continents, so every place passes the
     * filter.
     */
    public List<String> continentFilter = new LinkedList<>(Arrays.asList(
            "africa", "asia", "europe", "north_america", "south_america", "oceania"
    ));
    /**
     * loadHome appends one entry per accepted section in snapshot order; reset() replaces the
     * list.
     */
    public List<HomeWidgetModel> homeSections = new ArrayList<>();
    /**
     * Keyed by section Id. Once this map is non-empty, loadExplore returns without reading again.
     */
    public Hashtable<String, ExploreModel> exploreSections = new Hashtable<>();
    public boolean placesLoaded = false;
    /**
     * SearchIndexListener assigns this only for results that match searchQuery.
     */
    public SearchSuggestionsModel searchIndex;
    public String searchQuery = "";
    /**
     * Package-private so CuisineListener and WildlifeListener can append to these lists; the find
     * methods scan them.
     */
    List<GuideModel> cuisines = new ArrayList<>();
    List<RegionModel> wildlife = new ArrayList<>();
    /**
     * Set when a home section of Type 5 loads, and cleared by reset().
     */
    private boolean hasFeatured = false;
    /**
     * Holds one offset per home section, each starting at 0. The getter and setter ignore any
     * index beyond the list.
     */
    private List<Integer> sectionOffsets = new ArrayList<>();
    public static boolean smallScreen;

    protected ContentRepository() {
    }

    public static ContentRepository getInstance() {
        if (instance == null) {
            instance = new ContentRepository();
        }
        return instance;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return ContentRepository.screenHeight;
    }

    public static int getAppVersion() {
        return appVersion;
    }

    public static boolean isSmallScreen() {
        return smallScreen;
    }

    /**
     * Migrates stored data once against the full v121/Image set. Old-style favourites kept under
     * the image Id key move into the favourites list, and the auto-wallpaper history is rebuilt
     * from full serialized items. The work runs on a background thread and then continues with the
     * normal loads.
     */
    private void loadHomeImages() {
        database.getReference("v121/Image").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The stored history is read into a local copy first, because the next
                        // step clears it and the loop below still needs the old ids.
                        JSONArray wallpaperHistory = PreferencesManager.getInstance().getAutoWallpaperHistory();
                        //Clear wallpaper history
                        PreferencesManager.getInstance().clearAutoWallpaperHistory();
                        //Rebuild
                        for (com.google.firebase.database.DataSnapshot imageItem : dataSnapshot.getChildren()) {
                            try {
                                ImageModel item = imageItem.getValue(ImageModel.class);
                                // Items with Status "NEW" are skipped here, just as in every
                                // listener.
                                if (!item.Status.equals("NEW")) {
                                    // Move an old-style favourite entry into the favourites list
                                    if (PreferencesManager.getInstance().prefs.contains(item.Id)) {
                                        PreferencesManager.getInstance().addFavouriteImage(item.Id, ImageHelper.getInstance().serializeImageItem(item));
                                        PreferencesManager.getInstance().editor.remove(item.Id);
                                        // commit() writes the removal straight away, so the
                                        // old-style key is gone before the rebuilt favourite is
                                        // used.
                                        PreferencesManager.getInstance().editor.commit();
                                    }
                                    // A history id is kept only if it matches a fetched image, and
                                    // the new order follows the snapshot's order. For example,
                                    // history [B, A] with snapshot children A then B is rebuilt as
                                    // [A, B]. Ids with no matching image are dropped.
                                    for (int i = 0; i < wallpaperHistory.length(); i++) {
                                        if (item.Id.equals(wallpaperHistory.get(i).toString())) {
                                            PreferencesManager.getInstance().addAutoWallpaperHistory(ImageHelper.getInstance().serializeImageItem(item));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A failing item is logged and skipped, and the loop goes on with
                                // the next one.
                                com.crashlytics.android.Crashlytics.logException(e);
                            }
                        }
                        // These run after the rebuild, so loadFavourites sees the migrated
                        // entries.
                        loadFavourites();
                        loadBucketList();
                        loadHome();
                    }
                });
            }
        });
    }

    /**
     * Parses each stored JSON string into an ImageModel and flags it as a favourite. Strings that
     * parse to null are skipped, and parse errors are logged. The reverse puts the last stored
     * item first: stored [x, y, z] becomes [z, y, x]. The list is replaced with one assignment
     * rather than changed in place.
     */
    private void loadFavourites() {
        JSONArray favs = PreferencesManager.getInstance().getFavouriteImages();
        ArrayList<ImageModel> tempFavourites = new ArrayList<>();
        for (int i = 0; i < favs.length(); i++) {
            try {
                ImageModel item = ImageHelper.getInstance().parseImageItem(favs.get(i).toString());
                if (item != null) {
                    item.isFavourite = true;
                    tempFavourites.add(item);
                }
            } catch (JSONException e) {
                com.crashlytics.android.Crashlytics.logException(e);
            }
        }
        Collections.reverse(tempFavourites);
        favouritePhotos = tempFavourites;
    }

    /**
     * Works the same way as loadFavourites, for bucket-list places: stored order is reversed and
     * each parsed place gets isBucketListPlace set.
     */
    private void loadBucketList() {
        JSONArray places = PreferencesManager.getInstance().getBucketListPlaces();
        ArrayList<PlaceModel> tempList = new ArrayList<>();
        for (int i = 0; i < places.length(); i++) {
            try {
                PlaceModel item = ImageHelper.getInstance().parsePlaceItem(places.get(i).toString());
                if (item != null) {
                    item.isBucketListPlace = true;
                    tempList.add(item);
                }
            } catch (JSONException e) {
                com.crashlytics.android.Crashlytics.logException(e);
            }
        }
        Collections.reverse(tempList);
        bucketListPlaces = tempList;
    }

    /**
     * Reads every home section once. A section is skipped when its MinAppVersion is greater than
     * appVersion; with appVersion left at 0, only sections whose MinAppVersion is 0 or lower pass.
     * Type 101 entries are never added as sections.
     */
    private void loadHome() {
        database.getReference("v121/Homev2").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                for (com.google.firebase.database.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    try {
                        HomeWidgetModel item = snapshot.getValue(HomeWidgetModel.class);
                        if (ContentRepository.appVersion >= item.MinAppVersion) {
                            if (item.Type == 101) {
                                String flag = item.Items;
                                boolean enabled = flag.equals("true");
                            } else {
                                if (item.Type == 5) {
                                    hasFeatured = true;
                                }
                                // generateItems() is called before the section is added, so
                                // anything reading homeSections gets sections whose items are
                                // already built.
                                item.generateItems();
                                homeSections.add(item);
                            }
                        }
                    } catch (Exception e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                    }
                }
                // Adds one zero offset per section. This appends to the existing list, which only
                // reset() replaces.
                for (int i = 0; i < homeSections.size(); i++) {
                    sectionOffsets.add(0);
                }

                // The event goes out before the other reads start, so the home screen can show
                // without waiting for places, images, stories, wildlife or cuisines.
                org.greenrobot.eventbus.EventBus.getDefault().post(new HomeLoadedEvent());
                // These five single reads run independently of each other, and each listener
                // writes into this repository.
                database.getReference("v121/Place").addListenerForSingleValueEvent(new PlaceListListener(ContentRepository.this));
                database.getReference("v121/ImageWeeklyLight").addListenerForSingleValueEvent(new ImageWeeklyListener(ContentRepository.this));
                database.getReference("v121/Story").addListenerForSingleValueEvent(new StoryListener(ContentRepository.this));
                database.getReference("v121/Wildlife").addListenerForSingleValueEvent(new WildlifeListener(ContentRepository.this));
                database.getReference("v121/Cuisine").addListenerForSingleValueEvent(new CuisineListener(ContentRepository.this));
            }
        });
    }

    /**
     * An index past the end returns 0 rather than throwing.
     */
    public final int getSectionOffset(int section) {
        if (sectionOffsets.size() > section) {
            return sectionOffsets.get(section);
        }
        return 0;
    }

    /**
     * "featured" selects photos by their Featured flag. Any other tag is matched as a substring of
     * SelectedTags, so tag "sea" also matches "seaside". The result is sorted by ascending
     * Ranking: rankings 3, 1, 2 come out as 1, 2, 3.
     */
    public final ArrayList<ImageModel> getPhotosByTag(String tag) {
        ArrayList<ImageModel> subset = new ArrayList<>();
        if (tag.equals("featured")) {
            for (ImageModel item : photos.values()) {
                if (item.Featured) {
                    subset.add(item);
                }
            }
        } else {
            for (ImageModel item : photos.values()) {
                if (item.SelectedTags.contains(tag)) {
                    subset.add(item);
                }
            }
        }
        Collections.sort(subset, new Comparator<ImageModel>() {
            @Override
            public int compare(ImageModel o1, ImageModel o2) {
                return Integer.compare(o1.Ranking, o2.Ranking);
            }
        });
        return subset;
    }

    /**
     * Adding a continent that is already present adds a second copy (a filter row's tap adds
     * through its checkbox's listener and again itself), so remove drops every copy: one untick
     * always hides the continent.
     */
    public final List<PlaceModel> toggleContinent(String continent, boolean adding) {
        if (adding) {
            continentFilter.add(continent);
        } else {
            continentFilter.removeAll(Collections.singleton(continent));
        }
        // Scans placeDetails and keeps each place whose continent is still in the filter, then
        // returns that list sorted.
        ArrayList<PlaceModel> list = new ArrayList<>();
        for (PlaceModel item : ContentRepository.getInstance().placeDetails.values()) {
            if (continentFilter.contains(item.getContinent())) {
                list.add(item);
            }
        }
        return sortPlaces(list);
    }

    /**
     * Sorts the given list in place and returns that same list. With sortOrder 1 it sorts by Name;
     * otherwise it sorts by ascending date and then reverses, so dates 1, 3, 2 end as 3, 2, 1,
     * newest first.
     */
    public final List<PlaceModel> sortPlaces(List<PlaceModel> list) {
        if (sortOrder == 1) {
            //Name
            Collections.sort(list, new Comparator<PlaceModel>() {
                @Override
                public int compare(PlaceModel o1, PlaceModel o2) {
                    return o1.Name.compareTo(o2.Name);
                }
            });
        } else {
            //Date
            Collections.sort(list, new Comparator<PlaceModel>() {
                @Override
                public int compare(PlaceModel o1, PlaceModel o2) {
                    return o1.getDateTime().compareTo(o2.getDateTime());
                }
            });
            Collections.reverse(list);
        }
        return list;
    }

    /**
     * An index past the end is ignored, and no entry is added for it.
     */
    public final void setSectionOffset(int section, int item) {
        if (sectionOffsets.size() > section) {
            sectionOffsets.set(section, item);
        }
    }

    /**
     * Looks up the list by Id. An item already listed is not inserted again, but the flags on
     * cached copies and the stored entry are still written. A new item goes to index 0 to keep the
     * newest-first order.
     */
    public final void addFavourite(ImageModel item) {
        boolean exists = false;
        for (ImageModel photo : favouritePhotos) {
            if (photo.Id.equals(item.Id)) {
                exists = true;
            }
        }
        if (!exists) {
            item.isFavourite = true;
            favouritePhotos.add(0, item);
        }
        if (photos.get(item.Id) != null) {
            photos.get(item.Id).isFavourite = true;
        }
        if (savedPhotos.get(item.Id) != null) {
            savedPhotos.get(item.Id).isFavourite = true;
        }
        PreferencesManager.getInstance().addFavouriteImage(item.Id, ImageHelper.getInstance().serializeImageItem(item));
    }

    /**
     * Works like addFavourite for places: no duplicate by Id in the list, new entries go to the
     * front, and the flags on placeDetails and placesCache plus the stored entry are set.
     */
    public final void addBucketListPlace(PlaceModel item) {
        boolean exists = false;
        for (PlaceModel model : bucketListPlaces) {
            if (model.Id.equals(item.Id)) {
                exists = true;
            }
        }
        if (!exists) {
            item.isBucketListPlace = true;
            bucketListPlaces.add(0, item);
        }
        if (placeDetails.get(item.Id) != null) {
            placeDetails.get(item.Id).isBucketListPlace = true;
        }
        if (placesCache.get(item.Id) != null) {
            placesCache.get(item.Id).isBucketListPlace = true;
        }
        PreferencesManager.getInstance().addBucketListPlace(item.Id, ImageHelper.getInstance().serializePlaceItem(item));
    }

    /**
     * Linear scan of the loaded cuisines. It returns null when no Id matches, including while
     * CuisineListener is still filling the list.
     */
    public final GuideModel findCuisine(String id) {
        for (GuideModel item : cuisines) {
            if (item.Id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * An empty id returns null straight away, without scanning the list.
     */
    public final RegionModel findWildlife(String id) {
        if (id.equals("")) {
            return null;
        }
        for (RegionModel item : wildlife) {
            if (item.Id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Removes only the first list entry with this id, then clears the flag on any cached copies
     * and deletes the stored entry.
     */
    public final void removeFavourite(String id) {
        for (int i = 0; i < favouritePhotos.size(); i++) {
            ImageModel item = favouritePhotos.get(i);
            if (item.Id.equals(id)) {
                favouritePhotos.remove(i);
                break;
            }
        }
        if (photos.get(id) != null) {
            photos.get(id).isFavourite = false;
        }
        if (savedPhotos.get(id) != null) {
            savedPhotos.get(id).isFavourite = false;
        }
        PreferencesManager.getInstance().removeFavouriteImage(id);
    }

    /**
     * Assigns new collections instead of clearing the old ones, so code still holding the old
     * references keeps its data.
     */
    public final void reset() {
        refreshing = false;
        photos = new Hashtable<>();
        placeDetails = new Hashtable<>();
        stories = new Hashtable<>();
        cuisines = new ArrayList<>();
        wildlife = new ArrayList<>();
        homeSections = new ArrayList<>();
        savedPhotos = new Hashtable<>();
        placesCache = new Hashtable<>();
        sectionOffsets = new ArrayList<>();
        exploreSections = new Hashtable<>();
        favouritePhotos = new ArrayList<>();
        bucketListPlaces = new ArrayList<>();
        placesLoaded = false;
        hasFeatured = false;
        database = com.google.firebase.database.FirebaseDatabase.getInstance();
        // keepSynced(true) makes the Firebase client keep these paths cached locally and up to
        // date.
        database.getReference("v121/Homev2").keepSynced(true);
        database.getReference("v121/Explore").keepSynced(true);
        database.getReference("v121/Place").keepSynced(true);
        database.getReference("v121/PlaceDetail").keepSynced(true);
        database.getReference("v121/Wildlife").keepSynced(true);
        database.getReference("v121/Cuisine").keepSynced(true);
        database.getReference("v121/ImageWeekly").keepSynced(true);
        database.getReference("v121/ImageWeeklyLight").keepSynced(true);
        database.getReference("v121/Story").keepSynced(true);
        analytics = FirebaseAnalytics.getInstance(context);
        // On first launch there is nothing to migrate, so the flag is set and only loadHome runs;
        // favourites and the bucket list are not loaded on this path. If the migration has never
        // run, it runs once through loadHomeImages. Otherwise the stored lists load before home.
        if (PreferencesManager.getInstance().isFirstTimeLaunch()) {
            PreferencesManager.getInstance().setFavouritesAndAutoWallpaperRegenerated();
            loadHome();
        } else if (!PreferencesManager.getInstance().isFavouritesAndAutoWallpaperRegenerated()) {
            PreferencesManager.getInstance().setFavouritesAndAutoWallpaperRegenerated();
            loadHomeImages();
        } else {
            // unlockedStoryIds is loaded only on this path.
            unlockedStoryIds = PreferencesManager.getInstance().getUnlockedStoryIds();
            loadFavourites();
            loadBucketList();
            loadHome();
        }
    }

    public final void removeBucketListPlace(String id) {
        for (int i = 0; i < bucketListPlaces.size(); i++) {
            PlaceModel item = bucketListPlaces.get(i);
            if (item.Id.equals(id)) {
                bucketListPlaces.remove(i);
                break;
            }
        }
        if (placeDetails.get(id) != null) {
            placeDetails.get(id).isBucketListPlace = false;
        }
        if (placesCache.get(id) != null) {
            placesCache.get(id).isBucketListPlace = false;
        }
        PreferencesManager.getInstance().removeBucketListPlace(id);
    }

    public final GuideModel findCuisineById(String id) {
        for (GuideModel cuisine : cuisines) {
            if (cuisine.Id.equals(id))
                return cuisine;
        }
        return null;
    }

    /**
     * Builds a fresh list from the stored history and does not touch photos. Each item is flagged
     * as a favourite when its Id appears in favouritePhotos. The list is reversed so the last
     * stored entry comes first.
     */
    public final ArrayList<ImageModel> getAutoWallpaperHistoryPhotos() {
        JSONArray history = PreferencesManager.getInstance().getAutoWallpaperHistory();
        ArrayList<ImageModel> tempHistory = new ArrayList<>();
        for (int i = 0; i < history.length(); i++) {
            try {
                ImageModel item = ImageHelper.getInstance().parseImageItem(history.get(i).toString());
                if (item != null) {
                    for (ImageModel photo : favouritePhotos) {
                        if (photo.Id.equals(item.Id)) {
                            item.isFavourite = true;
                        }
                    }
                    tempHistory.add(item);
                }
            } catch (JSONException e) {
                com.crashlytics.android.Crashlytics.logException(e);
            }
        }
        Collections.reverse(tempHistory);
        return tempHistory;
    }

    /**
     * Queries v121/PlaceDetail for children whose Id equals placeId. Each match is initialised,
     * its activities are generated, its bucket-list flag is set from bucketListPlaces, and it
     * replaces any entry in placeDetails. One PlaceDetailLoadedEvent is posted per match, and none
     * when nothing matches.
     */
    public final void loadPlaceDetail(String placeId) {
        database.getReference("v121/PlaceDetail").orderByChild("Id").equalTo(placeId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                for (com.google.firebase.database.DataSnapshot place : dataSnapshot.getChildren()) {
                    PlaceModel item = place.getValue(PlaceModel.class);
                    item.init();
                    item.generateActivities();
                    for (PlaceModel model : bucketListPlaces) {
                        if (model.Id.equals(item.Id)) {
                            item.isBucketListPlace = true;
                        }
                    }
                    placeDetails.put(item.Id, item);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PlaceDetailLoadedEvent());
                }
            }
        });
    }

    public final void loadExplore() {
        // Sections load only once. An empty result leaves the map empty, so the next call reads
        // again.
        if (exploreSections.size() != 0)
            return;

        database.getReference("v121/Explore").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                for (com.google.firebase.database.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    try {
                        ExploreModel item = snapshot.getValue(ExploreModel.class);
                        item.generateItems();
                        exploreSections.put(item.Id, item);
                    } catch (Exception e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                    }
                }
                // Posted after the loop even when every item failed and was logged.
                org.greenrobot.eventbus.EventBus.getDefault().post(new ExploreLoadedEvent());
            }
        });
    }
}
