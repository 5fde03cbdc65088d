package helloworld.com.projecthelloworld.model;

import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;

/**
 * One home widget entry. The constructor used picks the side effect: the four-argument form caches
 * an ImageModel, and the eight-argument form caches a PlaceModel.
 */
public final class HomeWidgetItemModel {

    private String mParentId = "";
    private String mImageId;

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

    private String mTitle = "";

    public String getTitle(){
        return mTitle;
    }

    private String mCountry = "";
    public String getCountry(){
        return mCountry;
    }

    private String mMainColor = "#e74f28";
    public String getMainColor(){
        return mMainColor;
    }

    private String mFontType = "OldStandard-Regular.ttf";
    public String getFontType() {
        return mFontType;
    }

    private int mFontSizeModifier = 0;
    public int getFontSizeModifier() {
        return mFontSizeModifier;
    }

    public HomeWidgetItemModel(String parentId, String imageId, String imageUrl, String title)
    {
        this.mParentId = parentId; //Parent id - could be destination or region id
        this.mImageId = imageId; //Image id to use with destination

        this.mImageBaseUrl = imageUrl; //base url of image

        this.mTitle = title; //Pretty display title for explore item

        // Runs after the fields are set because the image model copies them. Country, color and
        // font keep their defaults in this form.
        createImageModel();
    }

    public HomeWidgetItemModel(String parentId, String imageId, String imageUrl, String title, String country, String mainColor, String fontType, int fontSizeModifier)
    {
        this.mParentId = parentId; //Parent id - could be destination or region id
        this.mImageId = imageId; //Image id to use with destination

        this.mImageBaseUrl = imageUrl; //base url of image

        this.mTitle = title; //Pretty display title for explore item
        this.mCountry = country;
        this.mMainColor = mainColor;
        this.mFontType =  fontType ;
        this.mFontSizeModifier = fontSizeModifier;

        // Runs last because the place copies all eight fields just assigned.
        createPlaceModel();
    }

    private void createImageModel() {
        // ImageModel takes (id, parentId, name, baseUrl), so the image id becomes the cache key
        // and the parent id is the ParentId.
        ImageModel imageMinimal = new ImageModel(mImageId, mParentId, mTitle, mImageBaseUrl);

        //set photoItemType
        imageMinimal.Type = ImageHelper.getInstance().getTypeForName(mParentId);

        //is this photo a favourite
        for (ImageModel imageFav : ContentRepository.getInstance().favouritePhotos) {
            // Favourites match on image id alone, so imageId must be non-null here.
            if (imageMinimal.Id.equals(imageFav.Id)) {
                imageMinimal.isFavourite = true;
            }
        }

        //put minimal image model in cache
        ContentRepository.getInstance().savedPhotos.put(imageMinimal.Id, imageMinimal);
    }


    private void createPlaceModel() {
        // The place Id is the parent id. That Id is both the bucket-list match and the cache key.
        PlaceModel place = new PlaceModel(mParentId, mImageId, mTitle, mCountry, mImageBaseUrl, mMainColor, mFontType, mFontSizeModifier);

        //is this place in user bucket list already
        for (BaseModel bucketListItem : ContentRepository.getInstance().bucketListPlaces) {
            if (place.Id.equals(bucketListItem.Id)) {
                place.isBucketListPlace = true;
            }
        }

        //add new place model into cache
        ContentRepository.getInstance().placesCache.put(place.Id, place);
    }

}
