package helloworld.com.projecthelloworld.data;

// Class to log user actions using Firebase
public final class AnalyticsLogger {

    // Singleton instance
    private static AnalyticsLogger instance;

    protected AnalyticsLogger() {
    }

    public static AnalyticsLogger getInstance() {
        if (instance == null) {
            instance = new AnalyticsLogger();
        }
        return instance;
    }

    // Log a featured image like event
    public static void logImageLike(String placeName, String imageId) {
        // Image URLs use the id as given, while the place URLs below strip "place_", so the two
        // paths carry ids in different forms.
        com.google.firebase.a.a_2 likeAction = new com.google.firebase.a.a_2.a_3("LikeAction").a(placeName, "https://app.example/images/" + imageId).a();
        com.google.firebase.a.e_2.a().b(likeAction);
    }

    // Log place page view
    public static void logPlaceView(String placeName, String placeId, boolean immediate) {
        // replace removes every "place_", not only a leading one: "place_42" becomes
        // ".../places/42".
        com.google.firebase.a.a_2 placeViewAction = new com.google.firebase.a.a_2.a_3("ViewAction").a(placeName, "https://app.example/places/" + placeId.replace("place_", "")).a();
        // The immediate flag only selects which of the two calls receives the same action.
        if (immediate) {
            com.google.firebase.a.e_2.a().a(placeViewAction);
        } else {
            com.google.firebase.a.e_2.a().b(placeViewAction);
        }
    }

    // Log places bookmark button toggle event
    public static void logPlaceBookmark(String placeName, String placeId) {
        com.google.firebase.a.a_2 placeBookmarkAction = new com.google.firebase.a.a_2.a_3("BookmarkAction").a(placeName, "https://app.example/places/" + placeId.replace("place_", "")).a();
        com.google.firebase.a.e_2.a().b(placeBookmarkAction);
    }

    // Log image view
    public static void logImageView(String imageTitle, String imageId, boolean immediate) {
        // Shares the "ViewAction" type with place views; only the URL path tells them apart.
        com.google.firebase.a.a_2 imageViewAction = new com.google.firebase.a.a_2.a_3("ViewAction").a(imageTitle, "https://app.example/images/" + imageId).a();
        if (immediate) {
            com.google.firebase.a.e_2.a().a(imageViewAction);
        } else {
            com.google.firebase.a.e_2.a().b(imageViewAction);
        }
    }
}
