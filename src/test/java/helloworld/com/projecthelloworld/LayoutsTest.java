/*
 * Checks that every layout resource inflates under Robolectric and holds each view id listed for
 * it, with a view of the listed class. IDS is parsed into a map from layout name to its type
 * groups. Each file in the layout directory is then inflated and its groups are removed from that
 * map. TYPES and PACKAGES turn a group's one-letter code into a class. Whatever is left in the map
 * at the end names a listed layout that has no file.
 */
package helloworld.com.projecthelloworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 5: every layout inflates and holds each id the code looks up in it, of the type the code casts it to. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /**
     * Pairs of one letter and a simple class name, separated by spaces. Each letter must appear
     * once, because type() takes the first text after "letter=". A letter that is absent makes
     * split return a single element, so [1] throws ArrayIndexOutOfBoundsException.
     */
    private static final String TYPES = "T=TextView I=ImageView R=RelativeLayout L=LinearLayout P=ProgressBar B=Button V=View C=CheckBox "
            + "S=Spinner W=Switch K=SeekBar E=EditText G=RadioGroup O=RadioButton Y=RecyclerView D=CardView A=Toolbar H=AppBarLayout "
            + "N=NavigationView J=TabLayout M=DrawerLayout Q=ViewPager F=FloatingSearchView U=CustomFontTextView X=ParallaxImageView Z=ImageViewTouch";
    /**
     * Searched in this order, and the first package that holds the simple name wins. For example,
     * 'A' gives Toolbar, which resolves to the support v7 Toolbar before android.widget.Toolbar is
     * tried, so moving entries can change which class a view is checked against.
     */
    private static final String[] PACKAGES = {"android.support.v7.widget.", "android.support.design.widget.", "android.support.v4.widget.",
            "android.support.v4.view.", "android.widget.", "android.view.", "com.arlib.floatingsearchview.",
            "helloworld.com.projecthelloworld.components.", "it.sephiroth.android.library.imagezoom."};

    // Each layout, then type:ids of the views the Java sources look up in it.
    private static final String IDS = """
activity_main H:appbar_layout A:toolbar M:drawer_layout N:nav_view,nav_right_view F:floating_search_view,floating_search_view2
V:floating_search_view2_bg S:sort_spinner L:filter_africa,filter_asia,filter_europe,filter_north_america,filter_south_america,filter_oceania
C:cb_africa,cb_asia,cb_europe,cb_north_america,cb_south_america,cb_oceania
activity_auto_wallpaper R:enable_auto_wallpaper_rl,auto_wallpaper_options_rl,download_over_wifi_rl,screens_layout
W:enable_auto_wallpaper_switch,download_over_wifi_switch B:check_history,next_wallpaper,set_wallpaper,pick_categories,pick_frequency,pick_screens
I:next_wallpaper_preview_image T:next_wallpaper_preview_title,selected_frequency,over_wifi_hint,selected_categories,screens_selected
P:set_wallpaper_progress_bar
activity_auto_wallpaper_history I:no_history_iv T:no_history_tv Y:images_recycler_view
activity_onboarding Q:view_pager V:dot1,dot2,dot3 T:skip_btn,start_btn
activity_slideshow I:back_iv,favourite_iv,wallpaper_iv,share_iv Y:horizontal_recycler_view P:share_progressbar
activity_wallpaper P:deeplink_progressbar,progressbar R:components_rl,tap_for_more_rl L:big_circle_ll Z:wallpaper_iv U:place_tv,country_tv
activity_story X:parallax_image_view T:title_tv,subtitle_tv,page_content,thank_you Y:pages_index_recyclerview V:previous_btn,next_btn
I:more_iv,rate_1,rate_2,rate_3,rate_4,rate_5 R:story_feedback_layout L:rating_ll B:open_place,open_stories
activity_support_us I:back_iv R:share_rl,feedback_rl T:share_button,send_feedback_button
activity_image_list A:toolbar Y:images_recycler_view
activity_explore_results P:progressbar T:explore_title I:back_iv Y:explore_results_recycler_view
activity_place_details H:appbar P:progressbar A:toolbar L:ll
fragment_main_home P:progressbar Y:home_recycler_view
fragment_main_stories P:progressbar Y:stories_recycler_view
fragment_main_favourites I:no_favourite_iv T:no_favourite_tv Y:images_recycler_view
fragment_main_bucket_list I:empty_bucket_iv T:empty_bucket_tv Y:images_recycler_view
fragment_main_places P:progressbar Y:places_recycler_view
fragment_main_images Q:viewpager J:tabs
fragment_main_images_tab P:progressbar Y:images_recycler_view
fragment_main_explore B:month_jan,month_feb,month_mar,month_apr,month_may,month_jun,month_jul,month_aug,month_sep,month_oct,month_nov,month_dec
K:seekBar Y:travel_type_list,continent_list
dialog_autowallpaper_categories C:cb_favourites,cb_featured,cb_mountains,cb_sea,cb_animals,cb_ancient,cb_towns,cb_nature_others,cb_food B:save
dialog_autowallpaper_frequency G:radio_group O:one_hour,three_hours,six_hours,twelve_hours,twenty_four_hours
dialog_autowallpaper_select_screen L:home_ll,lock_ll,both_ll
dialog_setwallpaper L:home_ll,lock_ll,both_ll
dialog_rate T:title,description L:rating_ll I:rate_1,rate_2,rate_3,rate_4,rate_5 R:rate_in_store_layout,feedback_layout
B:rate_button,no_rate_button,no_feedback_button,send_feedback_button E:feedback_et
list_item_home_single_place D:card_view T:title,country_tv R:list_featured_item_layout I:preview_iv,bucket_list_iv U:place_tv
list_item_home_list T:title Y:places_pager L:image_indicators_rl
list_item_home_single_explore D:card_view T:title,see_all I:preview_iv,icon U:item_title,item_subtitle
list_item_home_list_item D:card_view I:preview_iv,favourite_bucket_list_iv V:title_shader,category_fader T:image_tv,country_tv L:text_layout
U:place_tv,category_title
list_stories_layout D:card_view I:preview_iv,icon U:item_title,item_subtitle R:lock_layout T:unlock_text
onboarding_stories_list T:feedback_button
list_images_layout R:list_item_layout I:preview_iv,favourite_iv U:place_tv T:country_tv
staggered_list_images_layout R:list_item_layout I:preview_iv,favourite_iv T:image_tv
list_places_layout R:list_item_layout I:preview_iv,bucket_list_iv U:place_tv T:country_tv,tags_tv
list_explore_result_list_item D:card_view I:preview_iv,favourite_bucket_list_iv U:place_tv T:location_tv,travel_length_tv,best_time_to_go_tv
list_explore_list_item D:card_view I:icon T:title
list_activities_list_item R:activity_layout I:activity_image,activity_rating T:title,activity_type,activity_length
list_item_story_page_num T:page_num_text
image_fullscreen_preview I:image_preview L:title_ll U:title_tv,description_tv
component_climate_diagram_item T:month_tv,max_tv,min_tv L:item_ll
component_popularity_diagram_item T:month_tv V:item
component_nearby_place_item I:wallpaper_preview_iv U:place_tv T:country_tv
widget_pd_top_image I:wallpaper_preview_iv U:place_tv T:country_tv
widget_wp_quick_facts T:quick_facts_description
widget_pd_images I:preview_1,preview_2,preview_3 T:images_hint,total_images_tv,see_all
widget_pd_activities Y:top_activities_list T:browse_all
widget_wp_location T:location_hint,location_facts,world_tv,local_tv L:world_ll,local_ll V:world_indicator,local_indicator I:world_map,local_map
widget_pd_best_time_to_go T:best_time_to_go_hint L:popularity_layout
widget_pd_hotels T:hotels_deals,hotels_hint,properties_num_text,check_hotels R:properties_layout
widget_pd_eat_and_drink T:eat_and_drink_hint,cuisine_description_tv,title,subtitle,see_all I:cover_iv
widget_pd_wildlife I:preview_1,preview_2,preview_3 T:wildlife_hint,wildlife_description_tv,see_all
widget_wp_climate T:climate_hint,temperature_title,precipitation_title,rainfall_title,sunshine_title,sea_title
L:temperature_layout,precipitation_layout,rainfall_layout,sunshine_layout,sea_layout
widget_pd_nearby T:nearby_hint L:nearby_places_layout
auto_wallpaper_app_widget I:wallpaper_preview,appwidget_title_iv V:set_wallpaper,find_new,open_wallpaper,auto_wallpaper_settings
""";

    /**
     * Example: 'T' gives "TextView", which is not found in the first four packages and loads from
     * android.widget. A name found in no package fails with the name as the message.
     */
    private static Class<?> type(char letter) {
        // Splitting on "Y=" and then on the next space gives "RecyclerView". Names never contain
        // spaces or "=", so the cut is exact.
        String name = TYPES.split(letter + "=")[1].split(" ")[0];
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + name);
            } catch (ClassNotFoundException next) {
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void everyLayoutInflatesWithTheViewsTheCodeLooksUp() throws Exception {
        // Maps each layout name to its groups, joined with a trailing space, for example
        // "activity_onboarding" to "Q:view_pager V:dot1,dot2,dot3 T:skip_btn,start_btn ".
        Map<String, String> ids = new HashMap<>();
        String layout = null;
        // A token without ':' starts a new layout. A token with ':' belongs to the latest layout,
        // so a wrapped line that begins with a type group keeps adding to the layout above it.
        for (String token : IDS.split("\\s+")) {
            layout = token.contains(":") ? layout : token;
            // A layout token merges "", so it gets a key even if it had no groups and the final
            // isEmpty check still sees it. A layout named twice would have its groups joined
            // together.
            ids.merge(layout, token.contains(":") ? token + " " : "", String::concat);
        }
        // Inflates against the app's theme so that attributes the layouts take from the theme can
        // resolve.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_NoActionBar);
        // The path is relative to the working directory. If the directory is missing, listFiles
        // returns null and the next line throws.
        File[] files = new File("src/main/res/layout").listFiles();
        // Adding or removing a layout file means changing this count and, where ids are looked up,
        // the IDS table.
        assertEquals(61, files.length);
        for (File file : files) {
            layout = file.getName().replace(".xml", "");
            // Maps the file name to the R.layout field. Any file that is not a layout resource
            // throws NoSuchFieldException here.
            int id = R.layout.class.getField(layout).getInt(null);
            // "_diagram_item" layouts are attached to a RelativeLayout, so root is that parent,
            // and findViewById still reaches the inflated children. "app_widget" layouts go
            // through RemoteViews.apply. All others are inflated with a FrameLayout only for
            // layout params, so root is the layout's own top view.
            View root = layout.endsWith("_diagram_item") ? LayoutInflater.from(context).inflate(id, new RelativeLayout(context), true)
                    : layout.endsWith("app_widget") ? new RemoteViews(context.getPackageName(), id).apply(context, new FrameLayout(context))
                    : LayoutInflater.from(context).inflate(id, new FrameLayout(context), false);
            // Removing the entry is what lets the final check find listed layouts without a file.
            // A file with no entry gets null and is only checked for inflating.
            String wanted = ids.remove(layout);
            for (String group : wanted == null ? new String[0] : wanted.split(" ")) {
                // A group such as "B:save" gives type letter 'B' and, after the colon, the id list
                // "save".
                Class<?> type = type(group.charAt(0));
                for (String name : group.substring(2).split(",")) {
                    // An id missing from R.id entirely throws NoSuchFieldException instead of
                    // failing the assertion below.
                    View view = root.findViewById(R.id.class.getField(name).getInt(null));
                    assertNotNull(layout + " has no " + name, view);
                    // isInstance accepts subclasses, so a more specific view than the listed class
                    // still passes.
                    assertTrue(layout + ": " + name + " is a " + view.getClass().getName() + ", not a " + type.getName(), type.isInstance(view));
                }
            }
        }
        assertTrue("no layout file for " + ids.keySet(), ids.isEmpty());
    }
}
