/*
 * Guide entity that adds lazy image parsing to BaseModel: generateImages turns the raw Images
 * string into ImageModel objects using image type 2 and records that it ran.
 */
package helloworld.com.projecthelloworld.model;

import helloworld.com.projecthelloworld.data.ImageHelper;

import java.io.Serializable;

public class GuideModel extends BaseModel implements Serializable {

    private boolean mIsImagesGenerated = false;

    //Parse the image list of this guide (image type 2)
    public void generateImages() {
        mImageModels = ImageHelper.getInstance().parseImageList(Id, CoverImageBaseUrl, Images, 2);
        mIsImagesGenerated = true;
    }

    public boolean isImagesGenerated()
    {
        return mIsImagesGenerated;
    }

}
