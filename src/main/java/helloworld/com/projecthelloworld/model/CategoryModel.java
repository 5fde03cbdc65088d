/*
 * Immutable value holder pairing a category type and title with an int icon and a color string;
 * all four are set once in the constructor and only read afterwards.
 */
package helloworld.com.projecthelloworld.model;

public final class CategoryModel {


    private String mType;
    private int   mIcon;
    private String mTitle;
    private String mColor;

    public CategoryModel(String type, int icon, String title, String color)
    {
        mType= type;
        mIcon = icon;
        mTitle= title;
        mColor= color;
    }

    public final String getColor(){
        return mColor;
    }

    public final int getIcon(){
        return mIcon;
    }
    public final String getTitle(){
        return mTitle;
    }
    public final String getType(){
        return mType;
    }
}
