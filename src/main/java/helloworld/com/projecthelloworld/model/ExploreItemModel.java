package helloworld.com.projecthelloworld.model;

import helloworld.com.projecthelloworld.data.ContentRepository;

/**
 * One explore entry. Constructing it also caches a matching PlaceModel in the shared places cache.
 */
public final class ExploreItemModel {

    public ExploreItemModel(String parentId, String imageId, String imageUrl, String title, String country, String mainColor, String fontType, int fontSizeModifier, int recommendedTravelLength, String bestTimeToGo) {
        this.mParentId = parentId; //Parent id - could be destination or region id
        this.mImageId = imageId; //Image id to use with destination

        this.mImageBaseUrl = imageUrl; //base url of image

        this.mTitle = title; //Pretty display title for explore item
        this.mCountry = country; //Country for explore item - needed for autobuilding of Place model.

        this.mMainColor = mainColor;
        this.mFontType = fontType;
        this.mFontSizeModifier = fontSizeModifier;
        this.mRecommendedTravelLength = recommendedTravelLength;
        this.mBestTimeToGo = bestTimeToGo;

        // Must run last because the place model copies every field set above. The field defaults
        // below are already overwritten by then.
        createPlaceModel();
    }

    private void createPlaceModel() {
        // The place Id is the parent id, so it is also the cache key. Items sharing a parent id
        // share that key.
        PlaceModel placeExplore = new PlaceModel(mParentId, mImageId, mTitle, mCountry, mImageBaseUrl, mMainColor, mFontType, mFontSizeModifier);

        //is this place in user bucket list already
        for (BaseModel bucketListItem : ContentRepository.getInstance().bucketListPlaces) {
            // Matching is by Id only, using equals on the new place's Id, so parentId must be
            // non-null.
            if (placeExplore.Id.equals(bucketListItem.Id)) {
                placeExplore.isBucketListPlace = true;
            }
        }

        //add new place model into cache
        ContentRepository.getInstance().placesCache.put(placeExplore.Id, placeExplore);
    }



    /**
     * Defaults like this are always overwritten by the constructor, so null arguments stay null.
     */
    private String mParentId = ""; //Parent id - could be destination or region id
    private String mImageId; //Image id to use with destination

    private String mImageBaseUrl; //base url of image

    public final String getImageBaseUrl(){
        return this.mImageBaseUrl;
    }

    public final String getImageId() {
        return this.mImageId;
    }

    public final String getParentId() {
        return this.mParentId;
    }

    private String mTitle = ""; //Pretty display title for explore item
    private String mCountry = ""; //Country for explore item - needed for autobuilding of Place model.

    private String mMainColor = "#e74f28";
    private String mFontType =  "OldStandard-Regular.ttf";
    private int mFontSizeModifier = 0;
    private int mRecommendedTravelLength = 1;
    private String mBestTimeToGo = "";

    public int getFontSizeModifier(){
        return mFontSizeModifier;
    }

    public int getRecommendedTravelLength(){
        return mRecommendedTravelLength;
    }

    public String getBestTimeToGo(){
        return mBestTimeToGo;
    }

    public String getMainColor(){
        return mMainColor;
    }
    public String getFontType(){
        return mFontType;
    }

    public final String getCountry() {
        return this.mCountry;
    }
    public final String getTitle() {
        return this.mTitle;
    }

}
