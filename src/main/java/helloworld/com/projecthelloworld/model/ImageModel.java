/*
 * Serializable image record with public fields; one constructor fills every descriptive field,
 * while the four-argument one sets only id, parent, name and URL.
 */
package helloworld.com.projecthelloworld.model;

import java.io.Serializable;

public class ImageModel implements Serializable {

    public ImageModel() {
    }

    public ImageModel(String id, String status, String parentId, int ranking, int type, boolean featured, String selectedTags, String name, String description, String baseUrl, int textPosition) {
        Id = id;
        Status = status;
        ParentId = parentId;
        Ranking = ranking;
        Type = type;
        Featured = featured;
        SelectedTags = selectedTags;
        Name = name;
        Description = description;
        BaseUrl = baseUrl;
        TextPosition = textPosition;
    }

    /**
     * Leaves Status, SelectedTags and Description at "" and Type and Ranking at 0;
     * HomeWidgetItemModel assigns Type after calling this.
     */
    public ImageModel(String id, String parentId, String name, String baseUrl) {
        Id = id;
        ParentId = parentId;
        Name = name;
        BaseUrl = baseUrl;
    }

    public String Id;
    public String Status = "";
    public String ParentId;
    public int Ranking = 0;
    public int Type = 0;
    public boolean Featured;
    public String SelectedTags = "";
    public String Name;
    public String Description = "";
    public String BaseUrl;
    public int TextPosition;
    /**
     * HomeWidgetItemModel sets this when the id matches a photo in
     * ContentRepository.favouritePhotos.
     */
    public boolean isFavourite = false;
    public int imageHeight = -1;

}
