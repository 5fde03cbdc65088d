/*
 * Checks that StoryModel.generateStoryPages splits Pages on ';' into type|image id|optional text
 * pages and stops at an entry with one part.
 */
package helloworld.com.projecthelloworld.model;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class StoryModelTest {

    @Test
    public void pagesParseTypeImageAndOptionalText() {
        StoryModel story = new StoryModel();
        story.Pages = "cover|img_1|Welcome;text|img_2";
        List<StoryPageModel> pages = story.generateStoryPages();
        assertEquals(2, pages.size());
        assertEquals("cover", pages.get(0).getType());
        assertEquals("Welcome", pages.get(0).getText());
        assertEquals("img_2", pages.get(1).getImageId());
        // A page without the third field gets an empty text, not null.
        assertEquals("", pages.get(1).getText());
    }

    @Test
    public void anItemWithOnePartEndsParsing() {
        StoryModel story = new StoryModel();
        story.Pages = "cover|img_1;broken;text|img_3|x";
        // The valid page after "broken" is not read.
        assertEquals(1, story.generateStoryPages().size());
    }
}
