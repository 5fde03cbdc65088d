/*
 * Full place entity built on BaseModel, holding climate, travel, location and activity details as
 * strings and numbers behind getters and setters. After its fields are filled, init parses the
 * image list, converts DateAdded into a joda DateTime and builds the filter tag string.
 * generateActivities separately expands the Activities string into ActivityModel objects. The
 * eight-argument constructor makes a lightweight placeholder that explore and home widget items
 * put into ContentRepository.placesCache, keyed by Id.
 */
package helloworld.com.projecthelloworld.model;

import helloworld.com.projecthelloworld.data.ImageHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaceModel extends BaseModel implements Serializable {

    public PlaceModel(){}

    //Basic placeholder constructor
    public PlaceModel(String parentId, String coverImageId, String name, String country, String baseUrl, String mainColor, String fontType, int fontSizeModifier)
    {
        Id = parentId; //Parent id - could be destination or region id
        CoverImageId = coverImageId; //Image id to use with destination
        Name = name;
        Country =  country;

        CoverImageBaseUrl = baseUrl; //base url of image

        MainColor = mainColor;
        FontType =  fontType ;
        FontSizeModifier = fontSizeModifier;
    }

    /**
     * Set by the caching code in ExploreItemModel and HomeWidgetItemModel when Id matches an entry
     * in ContentRepository.bucketListPlaces.
     */
    public boolean isBucketListPlace = false;
    private String Continent =  "";

    public String getContinent()
    {
        return Continent;
    }

    private String Cuisine =  "";
    private String Wildlife =  "";

    private String AverageTemperatures =  "";
    private String ChanceOfPrecipitation =  "";
    private String AverageRainfalls =  "";
    private String AverageDailySunshine =  "";
    private String AverageSeaTemperature =  "";

    private String BestTimeToGo =  "";
    private String NearbyPlaces =  "";

    private String mTags =  ""; //for filtering

    private String HotelInfo =  "";
    private String Activities =  ""; //format "allUrl;title|activityType|length|rating|imageUrl|url;..."

    private double LocationLat;
    private double LocationLng;
    private int LocationZoomLevel;

    private String DateAdded;

    private org.joda.time.DateTime mDateTime;

    public org.joda.time.DateTime getDateTime()
    {
        return mDateTime;
    }

    private String TimezoneCanonicalId;

    /**
     * Call after the fields are populated; tags and date come from Continent and DateAdded, so
     * setting those later leaves stale values.
     */
    public void init() {
        if (!Images.equals("")) {
            mImageModels = ImageHelper.getInstance().parseImageList(Id, CoverImageBaseUrl, Images, 0);
            // Clearing the raw string makes a second init keep the parsed images instead of
            // parsing again; image type is 0 here, where regions pass 1 and guides pass 2.
            this.Images = "";
        }

        formatDate();
        generateTags();
    }

    private ArrayList<ActivityModel> mActivitiesList =  new ArrayList<>();
    private String mAllActivitiesUrl = "";

    public ArrayList<ActivityModel> getActivitiesList(){
        return this.mActivitiesList;
    }

    /**
     * Fills mActivitiesList and mAllActivitiesUrl from Activities; with "u;Hike|walk|2h|4.5|i|w"
     * the all-activities URL is u and one activity rated 4.5 is added.
     */
    public void generateActivities() {

        // Null or empty input leaves the list and the URL unchanged.
        if (Activities == null || Activities.equals(""))
            return ;

        try {
            if ((Activities != null) && !Activities.equals("")) {
                String[] split = Activities.split(";");
                mAllActivitiesUrl = split[0];
                // Index 0 holds the all-activities URL, so activity segments start at 1; a string
                // with only that URL adds no activities.
                for (int index = 1; index < split.length; ++index) {
                    String[] activityInfo = split[index].split("\\|");
                    ActivityModel tripActivity = new ActivityModel(activityInfo[0], activityInfo[1], activityInfo[2], Double.valueOf(activityInfo[3]), activityInfo[4], activityInfo[5]);
                    mActivitiesList.add(tripActivity);
                    // Once a segment is parsed, Activities is emptied, so getActivities then
                    // returns "" and a later call stops at the early return instead of adding the
                    // same activities again.
                    Activities = "";
                }
            }
        } catch (Exception ex) {
            // Reached on a short segment or a non-numeric rating; activities added before it stay
            // in the list.
            StringBuilder sb =  new StringBuilder();
            sb.append("PLACE ACTIVITY GENERATION ERROR ");
            sb.append(ex.getMessage());
        }
    }

    //Parses DateAdded ("dd/MM/yyyy HH:mm:ss"); falls back to the current time on failure
    private void formatDate()
    {
        try
        {
            // A string not matching the pattern lands in the catch, so this method never leaves
            // mDateTime null.
            mDateTime = org.joda.time.format.DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss").parseDateTime(DateAdded);
        } catch (Exception ex) {
            mDateTime = new org.joda.time.DateTime();
        }
    }

    /**
     * Builds the filter tag string from Continent alone, so an empty continent gives empty tags,
     * and any value given to setTags before init is replaced.
     */
    private void generateTags() {

        StringBuilder tagList = new StringBuilder();

        //Continent
        if (!getContinent().equals(""))
        {
            tagList.append(getContinent());
        }

        mTags = tagList.toString();
        // Turns underscore continent ids into spaced words: "south_america" becomes "south
        // america"; other continents pass through unchanged.
        mTags = mTags.replace("south_america", "south america");
        mTags = mTags.replace("north_america", "north america");

    }


    public String getAllActivitiesUrl()
    {
        return mAllActivitiesUrl;
    }

    /**
     * Returns the raw string, which is "" once generateActivities has parsed an activity.
     */
    public String getActivities() {
        return Activities;
    }

    public String getAverageDailySunshine() {
        return AverageDailySunshine;
    }

    public String getAverageRainfalls() {
        return AverageRainfalls;
    }

    public String getAverageSeaTemperature() {
        return AverageSeaTemperature;
    }

    public String getAverageTemperatures() {
        return AverageTemperatures;
    }

    public String getBestTimeToGo() {
        return BestTimeToGo;
    }

    public String getChanceOfPrecipitation() {
        return ChanceOfPrecipitation;
    }

    public String getCuisine() {
        return Cuisine;
    }

    public String getDateAdded() {
        return DateAdded;
    }

    public String getHotelInfo() {
        return HotelInfo;
    }

    public double getLocationLat() {
        return LocationLat;
    }

    public double getLocationLng() {
        return LocationLng;
    }

    public int getLocationZoomLevel() {
        return LocationZoomLevel;
    }

    public String getNearbyPlaces() {
        return NearbyPlaces;
    }

    public String getTags() {
        return mTags;
    }

    public String getTimezoneCanonicalId() {
        return TimezoneCanonicalId;
    }

    public String getWildlife() {
        return Wildlife;
    }

    public void setActivities(String activities) {
        Activities = activities;
    }

    public void setAverageDailySunshine(String averageDailySunshine) {
        AverageDailySunshine = averageDailySunshine;
    }

    public void setAverageRainfalls(String averageRainfalls) {
        AverageRainfalls = averageRainfalls;
    }

    public void setAverageSeaTemperature(String averageSeaTemperature) {
        AverageSeaTemperature = averageSeaTemperature;
    }

    public void setAverageTemperatures(String averageTemperatures) {
        AverageTemperatures = averageTemperatures;
    }

    public void setBestTimeToGo(String bestTimeToGo) {
        BestTimeToGo = bestTimeToGo;
    }

    public void setChanceOfPrecipitation(String chanceOfPrecipitation) {
        ChanceOfPrecipitation = chanceOfPrecipitation;
    }

    public void setContinent(String continent) {
        Continent = continent;
    }

    public void setCuisine(String cuisine) {
        Cuisine = cuisine;
    }

    public void setDateAdded(String dateAdded) {
        DateAdded = dateAdded;
    }

    public void setDateTime(org.joda.time.DateTime dateTime) {
        mDateTime = dateTime;
    }

    public void setHotelInfo(String hotelInfo) {
        HotelInfo = hotelInfo;
    }

    public void setLocationLat(double locationLat) {
        LocationLat = locationLat;
    }

    public void setLocationLng(double locationLng) {
        LocationLng = locationLng;
    }

    public void setLocationZoomLevel(int locationZoomLevel) {
        LocationZoomLevel = locationZoomLevel;
    }

    public void setNearbyPlaces(String nearbyPlaces) {
        NearbyPlaces = nearbyPlaces;
    }

    public void setTags(String tags) {
        mTags = tags;
    }

    public void setTimezoneCanonicalId(String timezoneCanonicalId) {
        TimezoneCanonicalId = timezoneCanonicalId;
    }

    public void setWildlife(String wildlife) {
        Wildlife = wildlife;
    }


}
