/*
 * Reports likes, bookmarks and views of images and places to Firebase App Indexing through
 * FirebaseUserActions. Each static method builds an Action from a type name, the item's display
 * name and a URL made from a fixed base plus the id. Likes and bookmarks are sent with end. Views
 * call start when immediate is true and end otherwise. The lazily created instance is not needed
 * by any logging method, since they are all static.
 */
package helloworld.com.projecthelloworld.data;

// Class to log user actions using Firebase
public final class AnalyticsLogger {

    // Singleton instance
    private static AnalyticsLogger instance;

    protected AnalyticsLogger() {
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static AnalyticsLogger getInstance() {
        if (instance == null) {
            instance = new AnalyticsLogger();
        }
        return instance;
    }

    // Log a featured image like event
    public static void logImageLike(String imageName, String imageId) {
        // The image id is appended unchanged, so the URL is the images base followed by the raw
        // id.
        com.google.firebase.appindexing.Action likeAction = new com.google.firebase.appindexing.Action.Builder("LikeAction").setObject(imageName, "https://app.example/images/" + imageId).build();
        com.google.firebase.appindexing.FirebaseUserActions.getInstance().end(likeAction);
    }

    // Log place page view
    public static void logPlaceView(String placeName, String placeId, boolean immediate) {
        // replace removes every "place_" in the id, not only a leading one; for example
        // "place_paris" becomes ".../places/paris".
        com.google.firebase.appindexing.Action placeViewAction = new com.google.firebase.appindexing.Action.Builder("ViewAction").setObject(placeName, "https://app.example/places/" + placeId.replace("place_", "")).build();
        // Both branches use the same name and URL, so a start and a later end with immediate false
        // describe the same place.
        if (immediate) {
            com.google.firebase.appindexing.FirebaseUserActions.getInstance().start(placeViewAction);
        } else {
            com.google.firebase.appindexing.FirebaseUserActions.getInstance().end(placeViewAction);
        }
    }

    // Log places bookmark button toggle event
    public static void logPlaceBookmark(String placeName, String placeId) {
        // Builds the same place URL as the view action, so bookmark and view events point at one
        // address.
        com.google.firebase.appindexing.Action placeBookmarkAction = new com.google.firebase.appindexing.Action.Builder("BookmarkAction").setObject(placeName, "https://app.example/places/" + placeId.replace("place_", "")).build();
        com.google.firebase.appindexing.FirebaseUserActions.getInstance().end(placeBookmarkAction);
    }

    // Log image view
    public static void logImageView(String imageTitle, String imageId, boolean immediate) {
        com.google.firebase.appindexing.Action imageViewAction = new com.google.firebase.appindexing.Action.Builder("ViewAction").setObject(imageTitle, "https://app.example/images/" + imageId).build();
        if (immediate) {
            com.google.firebase.appindexing.FirebaseUserActions.getInstance().start(imageViewAction);
        } else {
            com.google.firebase.appindexing.FirebaseUserActions.getInstance().end(imageViewAction);
        }
    }
}
