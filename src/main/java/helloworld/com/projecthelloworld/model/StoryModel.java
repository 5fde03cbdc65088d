/*
 * Story entity whose Pages string generateStoryPages parses once into StoryPageModel entries, kept
 * in the public StoryPageModels list.
 */
package helloworld.com.projecthelloworld.model;

import java.util.ArrayList;
import java.util.List;

public class StoryModel{

    public List<StoryPageModel> generateStoryPages() {

        // A non-empty list means parsing already ran, so repeat calls return it unchanged; an
        // empty result is reparsed on each call.
        if(StoryPageModels.size() != 0)
        {
            return StoryPageModels;
        }

        // A one-part entry throws on index 1 and ends parsing, keeping pages already added.
        try{
            String[] split = Pages.split(";");
            for (String item : split) {

                //pagetype|imageid|optionaltext

                String[] pageDetails = item.split("\\|");

                StoryPageModel storyPageItem = null;

                // Two parts give empty text: "1|img" yields type 1, image img and text ""; longer
                // entries use part 2 and ignore any further parts.
                if(pageDetails.length == 2)
                {
                    storyPageItem = new StoryPageModel(pageDetails[0], pageDetails[1], "");
                }
                else
                {
                    storyPageItem = new StoryPageModel(pageDetails[0], pageDetails[1], pageDetails[2]);
                }
                StoryPageModels.add(storyPageItem);
            }
        }
        catch (Exception exception)
        {

        }
        return StoryPageModels;
    }


    public String Id;
    public int Order;
    public String Title;

    public String CoverImageId;
    public String CoverImageBaseUrl;

    public String Subtitle;
    public String PlaceId;
    public String PlaceName;

    public String MainColor; //Hex value e.g. #eee
    public String FontType; //e.g. OldStandard-Regular.ttf

    public String Status;

    public String Pages; //Parseable story page List

    public String Price;

    public List<StoryPageModel> StoryPageModels = new ArrayList<>();
}
