package helloworld.com.projecthelloworld.data;

import helloworld.com.projecthelloworld.model.ImageModel;
import helloworld.com.projecthelloworld.model.PlaceModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// Helper class to get image URLs for device screen size
public final class ImageHelper {
    // Image size widthSizes with "w.jpg" suffix
    private static final int[] widthSizes = {240, 270, 300, 360, 400, 480, 540, 600, 720, 800, 854, 960, 1024, 1080, 1280, 1440, 1920, 2560, 2960};

    // Image size heightSizes with  "h.jpg" suffix
    private static final int[] heightSizes = {800, 854, 960, 1024, 1280, 1920, 2560, 2960};

    // Array of image size suffixes
    private static final String sizeSuffixes[] = {"240w", "270w", "300w", "360w", "400w", "480w", "540w", "600w", "720w", "800h", "800w", "854h", "854w", "960h", "960w", "1024h", "1024w", "1080w", "1280h", "1280w", "1440w", "1920h", "1920w", "2560h", "2560w", "2960h", "2960w"};

    // Singleton instance
    private static ImageHelper instance = null;

    protected ImageHelper() {
    }

    public static ImageHelper getInstance() {
        if (instance == null) {
            instance = new ImageHelper();
        }
        return instance;
    }

    // Parse an image item from a serialised string
    public static ImageModel parseImageItem(String str) {
        // Only the empty string yields null, matching serializeImageItem(null) returning "".
        if (str.equals("")) return null;

        // Split the part of the string related to this image
        String[] imageOpts = str.split("\\|");
        ImageModel item = null;
        // Fields are read by position in the ParentId|Id|Name|BaseUrl order serializeImageItem
        // writes, and Type comes from the ParentId prefix. split drops trailing empty strings, so
        // an empty BaseUrl leaves three fields and index 3 throws. A '|' inside a name shifts
        // every later field. A throw leaves item null.
        try {
            // Parse all the properties of the image
            // ParentId, Id, Name, BaseUrl
            item = new ImageModel(imageOpts[1], "", imageOpts[0], 0, ImageHelper.getTypeForName(imageOpts[0]), false, "", imageOpts[2], "", imageOpts[3], 0);
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
        return item;
    }

    // Serialise an image item into a string
    public static String serializeImageItem(ImageModel item) {
        if (item == null)
            return "";
        // No field may contain '|', the separator parseImageItem splits on.
        return item.ParentId + "|" + item.Id + "|" + item.Name + "|" + item.BaseUrl;
    }

    // Calculate the suffix for given image size, based on available sizes for w.jpg and h.jpg suffixed images
    private static String appendSizeSuffix(String currentBaseUrl, int maxSize, String sizeSuffix) {
        // Both tables are ascending, and the loop takes an exact match or the next smaller entry.
        // With w.jpg, 500 first exceeds at 540 (index 6) and gets "_480w.jpg". 200 is below the
        // first entry and gets "_240w.jpg". 3000 passes every entry and gets "_2960w.jpg". Any
        // other sizeSuffix returns the URL unchanged.
        boolean hasSuffix = false;
        if (sizeSuffix.equals("w.jpg")) {
            // Get available size suffixes
            for (int i = 0; i < widthSizes.length; i++) {
                if (widthSizes[i] == maxSize) {
                    // If an exact match was found, append the size and return
                    currentBaseUrl += "_" + widthSizes[i] + sizeSuffix;
                    hasSuffix = true;
                    break;
                } else if (widthSizes[i] > maxSize) {
                    // Append largest size smaller than requested
                    if (i == 0) {
                        currentBaseUrl += "_" + widthSizes[0] + sizeSuffix;
                    } else {
                        currentBaseUrl += "_" + widthSizes[i - 1] + sizeSuffix;
                    }
                    hasSuffix = true;
                    break;
                }
            }
            if (!hasSuffix) {
                // Larger than every size: append the largest
                currentBaseUrl += "_" + widthSizes[widthSizes.length - 1] + sizeSuffix;
            }
            return currentBaseUrl;

        } else if (sizeSuffix.equals("h.jpg")) {
            // Get available size suffixes
            for (int i = 0; i < heightSizes.length; i++) {
                // Same selection over the shorter height table: 1000 first exceeds at 1024 and
                // gets "_960h.jpg".
                if (heightSizes[i] == maxSize) {
                    // If an exact match was found, append the size and return
                    currentBaseUrl += "_" + heightSizes[i] + sizeSuffix;
                    hasSuffix = true;
                    break;
                } else if (heightSizes[i] > maxSize) {
                    // Append largest size smaller than requested
                    if (i == 0) {
                        currentBaseUrl += "_" + heightSizes[0] + sizeSuffix;
                    } else {
                        currentBaseUrl += "_" + heightSizes[i - 1] + sizeSuffix;
                    }
                    hasSuffix = true;
                    break;
                }
            }
            if (!hasSuffix) {
                // Larger than every size: append the largest
                currentBaseUrl += "_" + heightSizes[heightSizes.length - 1] + sizeSuffix;
            }
            return currentBaseUrl;
        }
        return currentBaseUrl;
    }

    // Get the url of an image with a defined subfolder/filename, and a publicly usable image size
    public static String getImageUrl(String baseUrl, String subFolderAndFilename, String size) {
        // A null baseUrl gives "", not a partial URL.
        if (baseUrl == null) return "";
        // Append the parent id/ filename
        String currentBaseUrl = baseUrl.concat(subFolderAndFilename);

        // Guess what width to append based on desired size
        int maxSize;
        String sizeSuffix;
        // Examples on a 1920-pixel-high screen: full_width 1536 gives "_1440w.jpg", thumbnail 1440
        // matches exactly for "_1440w.jpg", search_result_preview 672 gives "_600w.jpg",
        // image_list_item 1152 gives "_1080w.jpg".
        switch (size) {
            // Here the screen height is matched against heightSizes.
            case "full":
                // Full version with a height-suffixed image
                maxSize = ContentRepository.getInstance().getScreenHeight();
                sizeSuffix = "h.jpg";
                break;
            case "full_landscape":
                // Landscape full version with a width-suffixed image
                sizeSuffix = "w.jpg";
                maxSize = ContentRepository.getInstance().getScreenWidth();
                break;
            case "full_width":
                // ~ 80% for image preview
                sizeSuffix = "w.jpg";
                maxSize = (int) Math.floor(ContentRepository.getInstance().getScreenHeight() * 0.8);
                break;
            case "thumbnail":
                sizeSuffix = "w.jpg";
                maxSize = (int) Math.floor(ContentRepository.getInstance().getScreenHeight() * 0.75);
                break;
            case "search_result_preview":
                sizeSuffix = "w.jpg";
                maxSize = (int) Math.floor(ContentRepository.getInstance().getScreenHeight() * 0.35);
                break;
            case "image_list_item":
                sizeSuffix = "w.jpg";
                maxSize = (int) Math.floor(ContentRepository.getInstance().getScreenHeight() * 0.6);
                break;
            // An unrecognised size returns the URL with no size suffix.
            default:
                return currentBaseUrl;
        }

        // Calculate and append suffix string to the url
        currentBaseUrl = appendSizeSuffix(currentBaseUrl, maxSize, sizeSuffix);
        return currentBaseUrl;
    }

    // Convert place item to string
    public static String serializePlaceItem(PlaceModel place) {
        // Field order must match the indices parsePlaceItem reads, and no field may contain '|'.
        return place.Id + "|" + place.CoverImageId + "|" + place.Name + "|" + place.Country + "|" + place.CoverImageBaseUrl + "|" + place.MainColor + "|" + place.FontType + "|" + place.FontSizeModifier;
    }

    // Parse a place item from a serialised string
    public static PlaceModel parsePlaceItem(String str) {
        if (str.equals("")) return null;

        // Split the part of the string related to this place
        String[] placeOpts = str.split("\\|");
        PlaceModel item = null;
        // Needs eight fields and an integer in the last. Too few fields or a non-numeric
        // FontSizeModifier throws, and the method returns null.
        try {
            // Parse all the properties of the place
            // Id, CoverImageId, Name, Country, CoverImageBaseUrl, MainColor, FontType, FontSizeModifier
            item = new PlaceModel(placeOpts[0], placeOpts[1], placeOpts[2], placeOpts[3], placeOpts[4], placeOpts[5], placeOpts[6], Integer.valueOf(placeOpts[7]));
        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }
        return item;
    }

    /**
     * Codes match the Type values WallpaperManager2 assigns: cuisine 2, wildlife 1, anything else
     * 0. "wildlife" is tested without an underscore, so any name starting with it counts.
     */
    public static int getTypeForName(String name) {
        if (name.startsWith("place_")) {
            return 0;
        } else if (name.startsWith("cuisine_")) {
            return 2;
        } else if (name.startsWith("wildlife")) {
            return 1;
        }
        return 0;
    }

    // Parse images from their string representation
    public final ArrayList<ImageModel> parseImageList(String parentId, String baseUrl, String imageListStr, int type) {
        // Initialise a new list to store parsed images
        ArrayList<ImageModel> imageList = new ArrayList<>();
        // Entries are ';'-separated and fields '|'-separated; indices 1 and 4 must parse as
        // integers.
        if (imageListStr.equals("")) return new ArrayList<>();
        // One malformed entry throws out of the loop; the catch then returns the images parsed so
        // far, unsorted, since the sort is skipped.
        try {
            // Split the string into the parts related to each image
            String[] imageStrs = imageListStr.split(";");

            // For each part related to an image
            for (String imgStr : imageStrs) {
                // Split the part of the string related to this image
                String[] imageOpts = imgStr.split("\\|");
                // Parse all the properties of the image
                ImageModel image = new ImageModel(imageOpts[0], "", parentId, Integer.valueOf(imageOpts[1]), type, false, "", imageOpts[2], imageOpts[3], baseUrl, Integer.valueOf(imageOpts[4]));

                // Mark as favourite if previously saved
                for (ImageModel favItem : ContentRepository.getInstance().favouritePhotos) {
                    // Every favourite is checked for each image, so cost grows with images times
                    // favourites; a match only sets the flag, never clears it.
                    if (image.Id.equals(favItem.Id)) {
                        image.isFavourite = true;
                    }
                }

                // Add image to the list
                imageList.add(image);
            }

            // Sort imageList by ranking
            Collections.sort(imageList, new Comparator<ImageModel>() {
                @Override
                public final int compare(ImageModel a, ImageModel b) {
                    // Ascending by ranking; Collections.sort is stable, so equal rankings keep
                    // their input order.
                    return Integer.compare(a.Ranking, b.Ranking);
                }
            });

        } catch (Exception e) {
            com.crashlytics.android.Crashlytics.logException(e);
        }

        return imageList;
    }

}
