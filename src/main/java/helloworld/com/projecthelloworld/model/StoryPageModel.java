/*
 * Immutable story page of type, image id and text; the constructor overwrites the "" field
 * defaults, since it runs after the field initializers.
 */
package helloworld.com.projecthelloworld.model;

public final class StoryPageModel {


    public StoryPageModel(String type, String imageId, String text) {
        this.mType = type;
        this.mImageId = imageId;
        this.mText = text;
    }
    private String mType= "";
    private String mImageId= "";
    private String mText= "";

    public final String getImageId(){
        return mImageId;
    }

    public final String getText(){
        return mText;
    }

    public final String getType(){
        return mType;
    }
}
