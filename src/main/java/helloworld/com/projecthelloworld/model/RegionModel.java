/*
 * Region entity that adds lazy image parsing to BaseModel: generateImages turns the raw Images
 * string into ImageModel objects using image type 1 and records that it ran.
 */
package helloworld.com.projecthelloworld.model;

import helloworld.com.projecthelloworld.data.ImageHelper;

import java.io.Serializable;

public class RegionModel extends BaseModel implements Serializable {

    private boolean mIsImagesGenerated = false;

    //Parse the image list of this region (image type 1)
    public void generateImages() {
        mImageModels = ImageHelper.getInstance().parseImageList(Id, CoverImageBaseUrl, Images, 1);
        mIsImagesGenerated = true;
    }

    public boolean isImagesGenerated()
    {
        return mIsImagesGenerated;
    }

}
