/*
 * Holds one home-screen widget; generateItems expands its ';'-separated Items string into
 * HomeWidgetItemModel entries, doing nothing when the app version is below MinAppVersion. Building
 * an item also registers an image or a place in ContentRepository.
 */
package helloworld.com.projecthelloworld.model;

import helloworld.com.projecthelloworld.data.ContentRepository;

import java.util.ArrayList;
import java.util.List;

public class HomeWidgetModel {

    private final static int MAX_ITEM_NUM = 10;

    public List<HomeWidgetItemModel> HomeWidgetItems = new ArrayList<>();

    public int Id;

    public String Title; //title of home widget

    public int Type;

    public String Items; //delimeted list of home widget items - parseable by class

    public int MinAppVersion; //minimum app version

    //A widget home item has 4 slots - 0 = Id, 1 = imageId, 2 = title, 3 = Image Url - or 8 slots for a place item
    public void generateItems() {

        // Example: with MinAppVersion 5 and app version 4, HomeWidgetItems stays empty.
        if (ContentRepository.getAppVersion() < MinAppVersion) {
            return;
        }

        try{
            int itemCount = 0;
            String[] split = Items.split(";");
            for (String item : split) {
                // Every entry counts, even ones of unsupported length, so of twelve entries only
                // the first ten are examined.
                if(itemCount == MAX_ITEM_NUM) {
                    return;
                }

                itemCount++;
                String[] homeWidgetDetails = item.split("\\|");

                if(homeWidgetDetails.length == 4)
                {
                    HomeWidgetItemModel homeWidgetItem = new HomeWidgetItemModel(homeWidgetDetails[0], homeWidgetDetails[1], homeWidgetDetails[3], homeWidgetDetails[2]);
                    HomeWidgetItems.add(homeWidgetItem);
                }
                else if(homeWidgetDetails.length == 8)
                {
                    // Eight parts: the URL is part 4, the country is part 3, and part 7 is parsed
                    // as the font size modifier; a non-numeric value ends parsing but keeps
                    // earlier items.
                    HomeWidgetItemModel homeWidgetItem = new HomeWidgetItemModel(homeWidgetDetails[0], homeWidgetDetails[1], homeWidgetDetails[4], homeWidgetDetails[2], homeWidgetDetails[3], homeWidgetDetails[5], homeWidgetDetails[6], Integer.valueOf(homeWidgetDetails[7]));
                    HomeWidgetItems.add(homeWidgetItem);
                }

            }
        }
        catch (Exception exception)
        {

        }


    }

    public HomeWidgetModel()
    {
    }

}
