// Stand-in for the showcase hint library's preferences holder, which no registry serves here.
// It only names the showcase whose status the app stores in "material_showcaseview_prefs" under
// "status_" plus the id.
package uk.co.deanwild.materialshowcaseview;

import android.content.Context;

public class PrefsManager {

    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_FINISHED = -1;

    public Context context;
    public String showcaseId;

    public PrefsManager(Context context, String showcaseId) {
        this.context = context;
        this.showcaseId = showcaseId;
    }
}
