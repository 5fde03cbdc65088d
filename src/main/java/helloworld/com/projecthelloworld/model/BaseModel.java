package helloworld.com.projecthelloworld.model;

import java.io.Serializable;
import java.util.ArrayList;

//Base entity that contains common parts of RegionModel, GuideModel and PlaceModel

public class BaseModel implements Serializable {

    /**
     * Bucket-list checks call equals on Id, so it must be non-null there.
     */
    public String Id;
    public String Name = ""; //Name of region or place etc
    public String Region = "";
    public String Country = "";
    public String Images = ""; //image list, parsed into image models

    public String CoverImageId; //Cover image id
    public String CoverImageBaseUrl;
    public String Description = "";
    public String Status;

    public String MainColor; //Hex value e.g. #eee
    public String FontType; //e.g. OldStandard-Regular.ttf
    public int FontSizeModifier = 0; //font size change for custom font styles

    /**
     * Subclasses replace this reference when parsing Images, so a list fetched earlier does not
     * see the new images.
     */
    protected ArrayList<ImageModel> mImageModels = new ArrayList<>();

    public ArrayList<ImageModel> getImageModels() { return mImageModels;}
}
