/*
 * Runs when the system reports which target the user picked in a share chooser. It logs an
 * analytics event pairing that app's package with the item id that DynamicLinkShare holds, so that
 * id must be set before the chooser opens.
 */
package helloworld.com.projecthelloworld.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.DynamicLinkShare;

/**
 * Told by the share chooser which app the user picked; logs it with the shared content's id.
 */
public final class ShareBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        Bundle bundle = new Bundle();
        bundle.putString("item_id", DynamicLinkShare.getInstance().sharedItemId);
        // A missing chosen component is logged with an empty value rather than skipped.
        bundle.putString("value", chosen != null ? chosen.getPackageName() : "");
        ContentRepository.getInstance().analytics.logEvent("content_share_app_chosen", bundle);
    }
}
