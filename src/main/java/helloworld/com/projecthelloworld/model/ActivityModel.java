/*
 * Read-only holder for one activity offered at a place: title, type, length, rating and two URLs,
 * all fixed at construction. PlaceModel.generateActivities creates one per '|'-separated segment
 * of its activity string, parsing the rating with Double.valueOf.
 */
package helloworld.com.projecthelloworld.model;

public final class ActivityModel {

    public ActivityModel(String title, String activityType, String length, double rating, String imageUrl, String url) {
        this.mTitle = title;
        this.mActivityType = activityType;
        this.mLength = length;
        this.mRating = rating;
        this.mImageUrl = imageUrl;
        this.mUrl = url;
    }
    /**
     * Field initializers run before the constructor body, so these defaults are always replaced by
     * the constructor arguments.
     */
    private String mUrl = "";
    private String mImageUrl = "";
    private double mRating = 0.0;
    private String mLength = "";
    private String mActivityType = "";
    private String mTitle = "";

    public final String getActivityType() {
        return this.mActivityType;
    }


    public final String getImageUrl() {
        return this.mImageUrl;
    }


    public final String getLength() {
        return this.mLength;
    }


    public final double getRating() {
        return this.mRating;
    }


    public final String getTitle() {
        return this.mTitle;
    }


    public final String getUrl() {
        return this.mUrl;
    }
}
