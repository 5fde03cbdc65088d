/*
 * Robolectric tests of the rules in ImageHelper, PreferencesManager, ContentRepository and
 * WallpaperManager2, called directly on their singletons without any screens. The place and image
 * helpers build models with fixed fields, and ids joins ids into one string so a whole list can be
 * checked in a single assertion. The tests cover screen-size suffixes on image urls, round trips
 * of the pipe-separated formats, and favourites and bucket-list places stored as JSON and reloaded
 * by reset. They also cover the auto-wallpaper history, continent filtering and sort order, tag
 * lookups, and random picks drawn from the TravelPhotoCatalog entries.
 */
package helloworld.com.projecthelloworld.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import helloworld.com.projecthelloworld.TravelPhotoCatalog;
import helloworld.com.projecthelloworld.model.ImageModel;
import helloworld.com.projecthelloworld.model.PlaceModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Image URLs and saved formats, the preference lists, the place filters and the wallpaper pick. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    private final ContentRepository repository = ContentRepository.getInstance();
    private final PreferencesManager prefs = PreferencesManager.getInstance();

    /**
     * Anything that is not an ImageModel is cast to PlaceModel, so other types throw
     * ClassCastException. The trailing space is trimmed off, and an empty list gives "".
     */
    private static String ids(List<?> items) {
        StringBuilder out = new StringBuilder();
        for (Object item : items) {
            out.append(item instanceof ImageModel ? ((ImageModel) item).Id : ((PlaceModel) item).Id).append(' ');
        }
        return out.toString().trim();
    }

    private static PlaceModel place(String id, String name, String continent, String date) {
        // The cover id is "s_" plus the id, the folder is "Places/<id>/" and the font modifier is
        // -1, values the round-trip assertion below expects back.
        PlaceModel place = new PlaceModel(id, "s_" + id, name, "Peru", "Places/" + id + "/", "#123456", "A.ttf", -1);
        place.setContinent(continent);
        place.setDateAdded(date);
        // init is called after continent and date are set.
        place.init();
        return place;
    }

    private static ImageModel image(String id, String parentId, int ranking, boolean featured, String tags) {
        // Only ranking, featured and tags vary; the name is "Name <id>" and the base url is
        // "Places/<parentId>/".
        return new ImageModel(id, "LIVE", parentId, ranking, 0, featured, tags, "Name " + id, "", "Places/" + parentId + "/", 0);
    }

    @Test
    public void imageUrlsGetTheSizeSuffixForTheScreen() {
        ContentRepository.screenWidth = 1080;
        ContentRepository.screenHeight = 1920;
        // Pairs of size name and expected suffix for a 1080x1920 screen. For example, "full" takes
        // the height and gives _1920h.jpg, "search_result_preview" gives _600w.jpg, and "original"
        // adds nothing.
        String[] expected = {"full", "_1920h.jpg", "full_landscape", "_1080w.jpg", "full_width", "_1440w.jpg", "thumbnail", "_1440w.jpg",
                "search_result_preview", "_600w.jpg", "image_list_item", "_1080w.jpg", "original", ""};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals("P/s_1" + expected[i + 1], ImageHelper.getImageUrl("P/", "s_1", expected[i]));
        }
        ContentRepository.screenWidth = 700;
        ContentRepository.screenHeight = 300;
        // On a 700x300 screen "full" gets _800h.jpg and the search preview gets _240w.jpg. A null
        // base url gives "".
        assertEquals("P/s_1_800h.jpg", ImageHelper.getImageUrl("P/", "s_1", "full"));
        assertEquals("P/s_1_240w.jpg", ImageHelper.getImageUrl("P/", "s_1", "search_result_preview"));
        assertEquals("", ImageHelper.getImageUrl(null, "s_1", "full"));
        // A screen taller than every stored size gets the largest.
        ContentRepository.screenHeight = 3200;
        assertEquals("P/s_1_2960h.jpg", ImageHelper.getImageUrl("P/", "s_1", "full"));
    }

    @Test
    public void savedFormatsReadBackAndBadEntriesGiveNull() {
        // Serialising and parsing a place must keep all eight fields, as the joined string shows.
        PlaceModel back = ImageHelper.parsePlaceItem(ImageHelper.serializePlaceItem(place("place_a", "Alpha", "asia", "")));
        assertEquals("place_a s_place_a Alpha Peru Places/place_a/ #123456 A.ttf -1", back.Id + " " + back.CoverImageId + " " + back.Name + " "
                + back.Country + " " + back.CoverImageBaseUrl + " " + back.MainColor + " " + back.FontType + " " + back.FontSizeModifier);
        // A font modifier that is not a number makes the whole entry null, and so does an entry
        // with only three fields.
        assertNull(ImageHelper.parsePlaceItem("place_a|s_1|Alpha|Peru|Places/A/|#1|A.ttf|big"));
        assertNull(ImageHelper.parsePlaceItem("place_a|s_1|Alpha"));
        ImageModel image = ImageHelper.parseImageItem(ImageHelper.serializeImageItem(image("s_1", "cuisine_thai", 3, true, "food")));
        // The stored image form has four fields (parent, id, name, folder), so Type is not stored.
        // It is derived again from the parent id, giving 2 for cuisine_thai.
        assertEquals("cuisine_thai s_1 Name s_1 Places/cuisine_thai/ 2", image.ParentId + " " + image.Id + " " + image.Name + " " + image.BaseUrl + " " + image.Type);
        assertNull(ImageHelper.parseImageItem("place_a|s_1|No base url"));
        assertNull(ImageHelper.parseImageItem(ImageHelper.serializeImageItem(null)));
    }

    @Test
    public void favouritesAndBucketListArePersistedAsJsonAndLoadedBackNewestFirst() {
        ImageModel one = image("s_1", "place_a", 1, false, "");
        ImageModel cached = image("s_1", "place_a", 1, false, "");
        // A separate copy is put in the photos map to show that adding a favourite also flags the
        // catalogue's copy.
        repository.photos.put("s_1", cached);
        repository.addFavourite(one);
        repository.addFavourite(image("s_2", "wildlife_x", 2, false, ""));
        repository.addFavourite(one);
        // Adding s_1 a second time does not duplicate it, and the list is newest first even though
        // the JSON below stores oldest first.
        assertEquals("s_2 s_1", ids(repository.favouritePhotos));
        assertTrue(cached.isFavourite);
        assertEquals("[\"place_a|s_1|Name s_1|Places\\/place_a\\/\",\"wildlife_x|s_2|Name s_2|Places\\/wildlife_x\\/\"]",
                prefs.prefs.getString("favouriteImages", null));
        repository.removeFavourite("s_1");
        // Removing an id that is not in the list changes nothing.
        repository.removeFavourite("s_9");
        assertEquals("s_2", ids(repository.favouritePhotos));
        assertFalse(cached.isFavourite);
        repository.addFavourite(one);

        repository.addBucketListPlace(place("place_a", "Alpha", "asia", ""));
        repository.addBucketListPlace(place("place_b", "Beta", "europe", ""));
        repository.addBucketListPlace(place("place_c", "Gamma", "europe", ""));
        repository.removeBucketListPlace("place_b");
        // The malformed three-field entry is only put on the shared editor, not committed. The
        // commit below writes it along with the launch flag.
        prefs.editor.putString("bucketListPlaces", prefs.getBucketListPlaces().put("place_broken|s_1|Broken").toString());

        // The next start reads both lists back from the preferences.
        prefs.editor.putBoolean("isFirstTimeLaunch", false).commit();
        // reset rebuilds the repository state, reading both lists back from the preferences.
        repository.reset();
        // s_1 was added last, after its removal, so it comes first. s_2 comes back with Type 1,
        // derived from its wildlife_ parent.
        assertEquals("s_1 s_2", ids(repository.favouritePhotos));
        ImageModel lion = repository.favouritePhotos.get(1);
        assertEquals("Name s_2 1 true", lion.Name + " " + lion.Type + " " + lion.isFavourite);
        // place_b was removed and the broken entry is skipped when parsed, which leaves c then a,
        // newest first.
        assertEquals("place_c place_a", ids(repository.bucketListPlaces));
        PlaceModel gamma = repository.bucketListPlaces.get(0);
        assertEquals("Gamma Places/place_c/ -1 true", gamma.Name + " " + gamma.CoverImageBaseUrl + " " + gamma.FontSizeModifier + " " + gamma.isBucketListPlace);
    }

    @Test
    public void wallpaperHistoryListsTheSetWallpapersNewestFirst() {
        WallpaperManager2 wallpapers = WallpaperManager2.getInstance();
        // Recorded as bitmapCallback does once a picked wallpaper is set (setting needs WallpaperManager).
        prefs.editor.putString("autoWallpaperCategories", "cuisine").commit();
        ImageModel first = wallpapers.pickRandomWallpaper();
        prefs.addAutoWallpaperHistory(ImageHelper.serializeImageItem(wallpapers.currentItem));
        prefs.editor.putString("autoWallpaperCategories", "wildlife").commit();
        ImageModel second = wallpapers.pickRandomWallpaper();
        prefs.addAutoWallpaperHistory(ImageHelper.serializeImageItem(wallpapers.currentItem));
        repository.addFavourite(first);

        List<ImageModel> history = repository.getAutoWallpaperHistoryPhotos();
        assertEquals(second.Id + " " + first.Id, ids(history));
        // The history is newest first. Only the first pick, made a favourite above, comes back
        // flagged.
        assertEquals(second.Name + " " + second.BaseUrl + " false", history.get(0).Name + " " + history.get(0).BaseUrl + " " + history.get(0).isFavourite);
        assertTrue(history.get(1).isFavourite);
        prefs.clearAutoWallpaperHistory();
        assertEquals(0, repository.getAutoWallpaperHistoryPhotos().size());
        prefs.editor.putString("autoWallpaperHistoryArray", "not json").commit();
        // A stored value that is not JSON reads back as null, and adding to the history then
        // leaves that stored value unchanged.
        assertNull(prefs.getAutoWallpaperHistory());
        prefs.addAutoWallpaperHistory("place_a|s_1|A|Places/A/");
        assertEquals("not json", prefs.prefs.getString("autoWallpaperHistoryArray", null));
    }

    @Test
    public void continentFilterSortOrderAndTagsPickAndOrderTheContent() {
        for (PlaceModel place : Arrays.asList(place("a", "Delta", "asia", "01/01/2018 09:00:00"), place("b", "Alpha", "europe", "01/06/2019 09:00:00"),
                place("c", "Charlie", "south_america", "15/03/2018 09:00:00"), place("d", "Bravo", "asia", "20/05/2017 09:00:00"),
                place("e", "Echo", "", "01/01/2020 09:00:00"))) {
            repository.placeDetails.put(place.Id, place);
        }
        // Enabling oceania, which has no places, leaves every place with a continent. e, whose
        // continent is empty, is left out. With sortOrder 0 the newest date comes first: b (1 June
        // 2019), c, a, d (20 May 2017).
        assertEquals("b c a d", ids(repository.toggleContinent("oceania", true)));
        assertEquals("b c", ids(repository.toggleContinent("asia", false)));
        repository.sortOrder = 1;
        // sortOrder 1 orders by name: Alpha b, Bravo d, Charlie c, Delta a.
        assertEquals("b d c a", ids(repository.toggleContinent("asia", true)));
        assertEquals("b d a", ids(repository.toggleContinent("south_america", false)));
        // Disabling a continent with no places leaves the list as it was.
        assertEquals("b d a", ids(repository.toggleContinent("antarctica", false)));

        for (ImageModel image : Arrays.asList(image("s_1", "a", 3, true, "sea,ancient"), image("s_2", "b", 1, false, "ancient"), image("s_3", "c", 2, true, "town"))) {
            repository.photos.put(image.Id, image);
        }
        // Only s_1 and s_3 are featured, and they come back in ascending ranking: s_3 (2), then
        // s_1 (3).
        assertEquals("s_3 s_1", ids(repository.getPhotosByTag("featured")));
        assertEquals("s_2 s_1", ids(repository.getPhotosByTag("ancient")));
        assertEquals("", ids(repository.getPhotosByTag("desert")));
    }

    @Test
    public void randomWallpaperComesFromTheChosenCategoryWithTheFieldsOfItsEntry() {
        // Pairs of a category setting and the catalogue it must draw from. An empty setting means
        // the primary place entries.
        String[][] categories = {{"wildlife"}, TravelPhotoCatalog.wildlifeEntries, {"cuisine"}, TravelPhotoCatalog.cuisineEntries,
                {"town"}, TravelPhotoCatalog.townEntries, {""}, TravelPhotoCatalog.placeEntriesPrimary};
        for (int c = 0; c < categories.length; c += 2) {
            prefs.editor.putString("autoWallpaperCategories", categories[c][0]).commit();
            // Twenty picks per category, so that more than one random entry is checked.
            for (int i = 0; i < 20; i++) {
                ImageModel pick = WallpaperManager2.getInstance().pickRandomWallpaper();
                String entry = pick.ParentId + "|" + pick.Id + "|" + pick.BaseUrl + "|";
                String caption = null;
                for (String candidate : categories[c + 1]) {
                    // The caption is the last field of the entry that begins with the pick's
                    // parent, id and folder. If no entry matches, it stays null and the assertion
                    // fails.
                    caption = candidate.startsWith(entry) ? candidate.substring(candidate.lastIndexOf('|') + 1) : caption;
                }
                assertEquals(categories[c][0] + ": " + entry, caption, pick.Name);
                // Type follows the parent prefix: 1 for wildlife_, 2 for cuisine_, 0 otherwise.
                assertEquals(pick.ParentId.startsWith("wildlife_") ? 1 : pick.ParentId.startsWith("cuisine_") ? 2 : 0, pick.Type);
            }
        }
        // Every catalogue entry has the fields the pick reads: wildlife and cuisine four, places five.
        for (String[] entries : new String[][]{TravelPhotoCatalog.placeEntriesPrimary, TravelPhotoCatalog.placeEntriesSecondary,
                TravelPhotoCatalog.placeEntriesTertiary, TravelPhotoCatalog.heritageSiteEntries, TravelPhotoCatalog.townEntries,
                TravelPhotoCatalog.natureParkEntries, TravelPhotoCatalog.wildlifeEntries, TravelPhotoCatalog.cuisineEntries}) {
            for (String entry : entries) {
                String[] parts = entry.split("\\|");
                // Wildlife and cuisine entries have four fields and all others five. Every entry
                // needs an "s_<digits>" id, a folder ending in "/" and a last field that is not
                // blank.
                assertEquals(entry, parts[0].matches("(wildlife|cuisine)_.*") ? 4 : 5, parts.length);
                assertTrue(entry, parts[1].matches("s_\\d+") && parts[2].endsWith("/") && !parts[parts.length - 1].trim().isEmpty());
            }
        }
    }
}
