/*
 * Holds one explore section; generateItems expands its ';'-separated Items string into
 * ExploreItemModel entries.
 */
package helloworld.com.projecthelloworld.model;

import java.util.ArrayList;
import java.util.List;

public class ExploreModel {

    public String Id;
    public String Title; //title of explore type
    public String Items; //delimeted list of explore items - parseable by class
    public List<ExploreItemModel> ExploreResultItems = new ArrayList<>();

    public void generateItems() {
        // A short entry or a non-numeric part ends parsing; entries already added stay in the
        // list.
        try{
            String[] split = Items.split(";");
            for (String item : split) {
                //parent_id(region or destination)|image_id|Title|Country|imageUrl|MainColor|FontType|FontSizeModifier|RecommendedTravelLength|BestTimeToGo

                String[] exploreDetails = item.split("\\|");

                // Parts map by position, not by argument order: "a|b|T|C|u|..." gives title T,
                // country C and image URL u, and each construction also caches a PlaceModel.
                ExploreItemModel exploreItem = new ExploreItemModel( exploreDetails[0], exploreDetails[1], exploreDetails[4],
                        exploreDetails[2], exploreDetails[3], exploreDetails[5], exploreDetails[6], Integer.valueOf(exploreDetails[7]), Integer.valueOf(exploreDetails[8]), exploreDetails[9]);
                ExploreResultItems.add(exploreItem);
            }
        }
        catch (Exception exception)
        {

        }

    }
}
