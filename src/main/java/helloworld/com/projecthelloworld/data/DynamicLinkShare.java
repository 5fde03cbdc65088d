/*
 * Builds a short Firebase Dynamic Link for a shared item and hands the resulting URL to the rest
 * of the app as a TitleHolder posted on the default EventBus. createShareLink records the item id
 * first. It then builds a link with a Play Store fallback, campaign parameters taken from viewName
 * and social preview metadata, and requests the short link asynchronously. When the task
 * completes, the short URL is posted and logged as an analytics event. If reading the result or
 * building the request throws, the plain deep link is posted instead, and a failure event and a
 * Crashlytics report are logged.
 */
package helloworld.com.projecthelloworld.data;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import helloworld.com.projecthelloworld.event.TitleHolder;

// Helper class to generate dynamic link URLs
public final class DynamicLinkShare {

    /**
     * Holds the id from the most recent createShareLink call; it is assigned before the
     * asynchronous request starts.
     */
    public String sharedItemId = "";
    // Singleton instance
    private static DynamicLinkShare instance;

    /**
     * Creates the instance on first use and returns the same object afterwards.
     */
    public static DynamicLinkShare getInstance() {
        if (instance == null) {
            instance = new DynamicLinkShare();
        }
        return instance;
    }

    // Create a place sharing dynamic link
    public final void createShareLink(String itemId, final String socialDescription, final String socialTitle, final String socialImageUrl, final String deepLinkUrl, final String viewName) {
        // sharedItemId keeps the item id even when link creation fails.
        sharedItemId = itemId;

        // Parsed once and reused as the image in the social meta tags of the link.
        Uri socialImage = Uri.parse(socialImageUrl);
        new StringBuilder("Dynamic Link Image Url parsed ").append(socialImage);
        try {
            // buildShortDynamicLink only starts the request and returns a Task, so this method
            // returns before any URL exists; the result is handled in the listener below.
            Task<com.google.firebase.dynamiclinks.ShortDynamicLink> shortLinkTask = com.google.firebase.dynamiclinks.FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse(deepLinkUrl))
                    .setDynamicLinkDomain("share.example")
                    .setAndroidParameters(new com.google.firebase.dynamiclinks.DynamicLink.AndroidParameters.Builder("helloworld.com.projecthelloworld")
                            .setFallbackUrl(Uri.parse("https://play.google.com/store/apps/details?id=helloworld.com.projecthelloworld&referrer=utm_source%3Dapp_share%26utm_medium%3Dgoogle_play")).build()).setGoogleAnalyticsParameters(new com.google.firebase.dynamiclinks.DynamicLink.GoogleAnalyticsParameters.Builder().setSource("app_share").setMedium("social").setCampaign(viewName).build())
                    .setSocialMetaTagParameters(new com.google.firebase.dynamiclinks.DynamicLink.SocialMetaTagParameters.Builder().setTitle(socialTitle).setDescription(socialDescription).setImageUrl(socialImage).build()).buildShortDynamicLink();

            // The listener runs on both success and failure. On a failed task, getResult throws,
            // which sends control to the catch block below.
            shortLinkTask.addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.dynamiclinks.ShortDynamicLink>() {
                @Override
                public final void onComplete(Task<com.google.firebase.dynamiclinks.ShortDynamicLink> task) {
                    String url;
                    // Log analytics event showing the generated URL
                    Bundle shareUrlBundle = new Bundle();
                    try {
                        new StringBuilder("Dynamic Link - Short link: ").append(task.getResult().getShortLink());
                        new StringBuilder("Dynamic Link - Flowchart link: ").append(task.getResult().getPreviewLink());
                        url = task.getResult().getShortLink().toString();

                        // Log analytics event showing the generated URL
                        shareUrlBundle.putString("item_id", url);
                        // The item_id parameter carries the generated URL rather than the item id.
                        ContentRepository.getInstance().analytics.logEvent("content_share_url_generated", shareUrlBundle);
                    }
                    catch (Exception dynamicLinkException) {
                        // Falls back to the long deep link so the share can still go ahead without
                        // a short link.
                        url = deepLinkUrl;

                        // Log default deep link to analytics
                        shareUrlBundle.putString("item_id", url);
                        // On this path the message is taken from the exception's cause, not from
                        // the exception itself.
                        shareUrlBundle.putString("value", dynamicLinkException.getCause().getMessage());
                        ContentRepository.getInstance().analytics.logEvent("content_share_url_failed", shareUrlBundle);
                        com.crashlytics.android.Crashlytics.logException(dynamicLinkException);
                    }
                    // Placed after both branches, so subscribers receive either the short link or
                    // the fallback deep link.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TitleHolder(url));
                }
            });
        }
        catch (Exception dynamicLinkException) {
            // Covers exceptions thrown while building the request, before any task exists; here
            // the message comes from the exception itself.
            String url = deepLinkUrl;

            // Log default deep link to analytics
            Bundle shareUrlBundle = new Bundle();
            shareUrlBundle.putString("item_id", url);
            shareUrlBundle.putString("value", dynamicLinkException.getMessage());
            ContentRepository.getInstance().analytics.logEvent("content_share_url_failed", shareUrlBundle);

            // Send default link to event handler
            org.greenrobot.eventbus.EventBus.getDefault().post(new TitleHolder(url));
            // Reported after the fallback URL has already been posted, so the share flow continues
            // first.
            com.crashlytics.android.Crashlytics.logException(dynamicLinkException);
        }
    }
}
