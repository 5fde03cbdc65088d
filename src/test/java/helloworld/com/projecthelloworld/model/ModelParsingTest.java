/*
 * Feeds hand-built strings into the home widget, explore, place and search suggestion models and
 * asserts what each one expands to, including where reading stops on a malformed entry. In these
 * strings ';' separates entries and '|' separates fields. Each test sets a model's raw string
 * field, calls its generate or init method, then reads the built lists and, for places and photos,
 * the caches of ContentRepository. Bucket-list and favourite entries are added to the repository
 * before generating, so the expected isBucketListPlace and isFavourite flags come from that
 * earlier state. The static ContentRepository.appVersion set in one test is never reset, so later
 * tests in the same JVM see it as 2.
 */
package helloworld.com.projecthelloworld.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import helloworld.com.projecthelloworld.data.ContentRepository;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;

/** The '|'/';' formats the database delivers, as the models expand them (plain JVM). */
public class ModelParsingTest {

    private final ContentRepository repository = ContentRepository.getInstance();

    /**
     * Sets only Id, so when such a model is put into bucketListPlaces or favouritePhotos, the
     * later flag checks rely on that id matching the parsed entry.
     */
    private static PlaceModel place(String id) {
        PlaceModel place = new PlaceModel();
        place.Id = id;
        return place;
    }

    private static ImageModel image(String id) {
        ImageModel image = new ImageModel();
        image.Id = id;
        return image;
    }

    @Test
    public void homeWidgetItemsReadPlaceAndImageEntriesUntilABadOne() {
        repository.bucketListPlaces.add(place("place_b"));
        repository.favouritePhotos.add(image("s_2"));
        HomeWidgetModel widget = new HomeWidgetModel();
        // Place entries have eight fields: id, image id, title, country, image base url, colour,
        // font file and an integer font size modifier. The wildlife entry has four: id, image id,
        // title and base url. After these come a two-field entry, a place whose modifier is "big",
        // and a four-field place entry.
        widget.Items = "place_a|s_1|Alpha|Chile|Places/A/|#111111|A.ttf|-2;wildlife_x|s_2|Lion|Wildlife/X/;broken|entry;"
                + "place_b|s_3|Beta|Peru|Places/B/|#222222|B.ttf|0;place_c|s_4|Gamma|Fiji|Places/C/|#3|C.ttf|big;place_d|s_5|Delta|u/";
        widget.generateItems();

        List<HomeWidgetItemModel> items = widget.HomeWidgetItems;
        // Three items are expected from six entries, the first two being place_a and wildlife_x.
        // Reading stops at a malformed entry, so the later entries never become items.
        assertEquals(3, items.size());
        HomeWidgetItemModel alpha = items.get(0);
        assertEquals("place_a s_1 Alpha Chile Places/A/ #111111 A.ttf -2", alpha.getParentId() + " " + alpha.getImageId() + " " + alpha.getTitle()
                + " " + alpha.getCountry() + " " + alpha.getImageBaseUrl() + " " + alpha.getMainColor() + " " + alpha.getFontType() + " " + alpha.getFontSizeModifier());
        PlaceModel cached = repository.placesCache.get("place_a");
        // place_a is not in bucketListPlaces, so its cached flag is false. Its name, cover image
        // id and cover base url come from the entry's title, image id and base url fields.
        assertEquals("Alpha s_1 Places/A/ false", cached.Name + " " + cached.CoverImageId + " " + cached.CoverImageBaseUrl + " " + cached.isBucketListPlace);
        assertTrue(repository.placesCache.get("place_b").isBucketListPlace);
        assertEquals("Lion Wildlife/X/", items.get(1).getTitle() + " " + items.get(1).getImageBaseUrl());
        ImageModel photo = repository.savedPhotos.get("s_2");
        // The wildlife entry's photo is saved under its image id, with the entry id as parent and
        // type 1. It is favourite because s_2 was added to favouritePhotos above.
        assertEquals("wildlife_x Lion Wildlife/X/ 1 true", photo.ParentId + " " + photo.Name + " " + photo.BaseUrl + " " + photo.Type + " " + photo.isFavourite);
    }

    @Test
    public void homeWidgetReadsTenEntriesAndWaitsForTheAppVersion() {
        HomeWidgetModel widget = new HomeWidgetModel();
        // Eleven identical four-field entries, one more than the ten-entry limit the test expects.
        widget.Items = "p|s|T|u/;p|s|T|u/;p|s|T|u/;p|s|T|u/;p|s|T|u/;p|s|T|u/;p|s|T|u/;p|s|T|u/;p|s|T|u/;p|s|T|u/;p|s|T|u/";
        widget.MinAppVersion = 2;
        ContentRepository.appVersion = 1;
        // With appVersion 1, below MinAppVersion 2, the widget is expected to produce no items at
        // all.
        widget.generateItems();
        assertEquals(0, widget.HomeWidgetItems.size());
        ContentRepository.appVersion = 2;
        // Once appVersion reaches 2, the same string gives 10 items, so the eleventh entry is
        // never read. appVersion is left at 2 afterwards.
        widget.generateItems();
        assertEquals(10, widget.HomeWidgetItems.size());
    }

    @Test
    public void exploreItemsReadTenSlotsUntilABadEntry() {
        repository.bucketListPlaces.add(place("place_b"));
        ExploreModel explore = new ExploreModel();
        // Explore entries add two fields to the place layout: an integer recommended travel
        // length, then a best time to go that may contain spaces ("Nov - Mar"). place_c's length
        // "long" is not a number.
        explore.Items = "place_a|s_1|Alpha|Chile|Places/A/|#111111|A.ttf|-2|7|Nov - Mar;place_b|s_2|Beta|Peru|Places/B/|#2|B.ttf|0|4|May;"
                + "place_c|s_3|Gamma|Fiji|Places/C/|#3|C.ttf|0|long|Jun;place_d|s_4|Delta|Chad|Places/D/|#4|D.ttf|0|2|Jul";
        explore.generateItems();

        // Only place_a and place_b are built. Reading stops at place_c, so the valid place_d
        // behind it is neither an item nor cached.
        assertEquals(2, explore.ExploreResultItems.size());
        ExploreItemModel alpha = explore.ExploreResultItems.get(0);
        assertEquals("place_a s_1 Alpha Chile Places/A/ #111111 A.ttf -2 7 Nov - Mar", alpha.getParentId() + " " + alpha.getImageId() + " "
                + alpha.getTitle() + " " + alpha.getCountry() + " " + alpha.getImageBaseUrl() + " " + alpha.getMainColor() + " " + alpha.getFontType()
                + " " + alpha.getFontSizeModifier() + " " + alpha.getRecommendedTravelLength() + " " + alpha.getBestTimeToGo());
        assertTrue(repository.placesCache.get("place_b").isBucketListPlace);
        assertFalse(repository.placesCache.containsKey("place_d"));
    }

    @Test
    public void placeInitParsesImagesDateTagsAndActivitiesWithFallbacks() {
        repository.favouritePhotos.add(image("s_b"));
        PlaceModel place = place("place_a");
        place.CoverImageBaseUrl = "Places/A/";
        // Image entries are id|ranking|name|description|text position. s_b is listed first but has
        // ranking 2.
        place.Images = "s_b|2|Bee|About b|1;s_a|1|Ay|About a|0";
        // Day first: "12/03/2018" is expected to mean 12 March 2018, as the DateTime assertion
        // below shows.
        place.setDateAdded("12/03/2018 10:05:00");
        place.setContinent("south_america");
        // The first segment is the all-activities url, and each later one is
        // title|type|length|rating|image|url. Boat's rating "x" is not a number.
        place.setActivities("https://tours/all;Hike|walk|2h|4.5|hike.jpg|https://tours/1;Boat|sea|1h|x|boat.jpg|u;Dive|sea|3h|5|d.jpg|u");
        place.init();
        place.generateActivities();

        List<ImageModel> images = place.getImageModels();
        ImageModel first = images.get(0);
        // Images come back ordered by ranking, so s_a (ranking 1) precedes s_b (ranking 2). Each
        // image takes the place id as its parent and the place's cover base url as its base url.
        assertEquals("s_a place_a Ay About a Places/A/ 1 0 false", first.Id + " " + first.ParentId + " " + first.Name + " " + first.Description
                + " " + first.BaseUrl + " " + first.Ranking + " " + first.TextPosition + " " + first.isFavourite);
        assertEquals("s_b true", images.get(1).Id + " " + images.get(1).isFavourite);
        assertEquals(new DateTime(2018, 3, 12, 10, 5, 0), place.getDateTime());
        // The continent's underscore becomes a space in the tags.
        assertEquals("south america", place.getTags());
        assertEquals("https://tours/all", place.getAllActivitiesUrl());
        // Only Hike survives. Reading stops at Boat, so the valid Dive entry after it is dropped
        // as well.
        assertEquals(1, place.getActivitiesList().size());
        ActivityModel hike = place.getActivitiesList().get(0);
        assertEquals("Hike walk 2h 4.5 hike.jpg https://tours/1", hike.getTitle() + " " + hike.getActivityType() + " " + hike.getLength()
                + " " + hike.getRating() + " " + hike.getImageUrl() + " " + hike.getUrl());

        PlaceModel bad = place("place_b");
        // A date not in the day/month/year form is expected to fall back to the current time,
        // checked by bracketing init() between two clock reads.
        bad.setDateAdded("2018-03-12");
        long before = System.currentTimeMillis();
        bad.init();
        assertTrue(bad.getDateTime().getMillis() >= before && bad.getDateTime().getMillis() <= System.currentTimeMillis());
        // Images was never set, so the list is expected to be empty rather than null.
        assertTrue(bad.getImageModels().isEmpty());
    }

    @Test
    public void searchSuggestionsReadIdImageNameAndBaseUrl() {
        SearchSuggestionsModel search = new SearchSuggestionsModel();
        // Suggestion entries are id|image id|name|base url. The third entry has only two fields.
        search.Result = "wildlife_x|s_1|Lion|Wildlife/X/;place_a|s_2|Alpha|Places/A/;broken|s_3;place_b|s_4|Beta|Places/B/";
        search.generateSearchSuggestions();
        List<com.arlib.floatingsearchview.suggestions.model.SearchResultSuggestion> suggestions = search.getSearchSuggestions();
        // Reading stops at the two-field entry, so place_b after it is not suggested.
        assertEquals(2, suggestions.size());
        com.arlib.floatingsearchview.suggestions.model.SearchResultSuggestion lion = suggestions.get(0);
        // The name becomes the suggestion's body.
        assertEquals("wildlife_x s_1 Wildlife/X/ Lion", lion.id + " " + lion.imageId + " " + lion.baseUrl + " " + lion.getBody());
    }
}
