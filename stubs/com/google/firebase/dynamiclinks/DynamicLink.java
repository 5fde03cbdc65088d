// Stand-in for the Firebase DynamicLink types, which no registry serves here: the link builder
// (Builder) and its Android, Google Analytics and social meta tag parameters. No link
// service is reachable, so building the "short" link yields the long link, which carries every
// parameter given:
// https://<domain>/?link=<deep link>&apn=<package>&afl=<fallback>&utm_source=..&utm_medium=..
// &utm_campaign=..&st=<title>&sd=<description>&si=<image>
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

public final class DynamicLink {

    private DynamicLink() {
    }

    // Android parameters: package name and fallback URL.
    public static final class AndroidParameters {
        final String packageName;
        final Uri fallbackUrl;

        AndroidParameters(String packageName, Uri fallbackUrl) {
            this.packageName = packageName;
            this.fallbackUrl = fallbackUrl;
        }

        public static final class Builder {
            private final String packageName;
            private Uri fallbackUrl;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            // Sets the fallback URL.
            public Builder setFallbackUrl(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, fallbackUrl);
            }
        }
    }

    // Link builder.
    public static final class Builder {
        private Uri link;
        private String domain;
        private AndroidParameters androidParams;
        private GoogleAnalyticsParameters analytics;
        private SocialMetaTagParameters social;

        Builder() {
        }

        // Sets the deep link.
        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        // Sets the dynamic link domain.
        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParams) {
            this.androidParams = androidParams;
            return this;
        }

        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters analytics) {
            this.analytics = analytics;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters social) {
            this.social = social;
            return this;
        }

        // Builds the short link: a task completed with the link computed from the parameters.
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri.Builder uri = new Uri.Builder().scheme("https").authority(domain).path("/");
            put(uri, "link", link);
            if (androidParams != null) {
                put(uri, "apn", androidParams.packageName);
                put(uri, "afl", androidParams.fallbackUrl);
            }
            if (analytics != null) {
                put(uri, "utm_source", analytics.source);
                put(uri, "utm_medium", analytics.medium);
                put(uri, "utm_campaign", analytics.campaign);
            }
            if (social != null) {
                put(uri, "st", social.title);
                put(uri, "sd", social.description);
                put(uri, "si", social.imageUrl);
            }
            Uri longLink = uri.build();
            // The preview link is the long link with d=1 added, whereas the Firebase service
            // returns its own preview link along with a short link.
            Uri previewLink = longLink.buildUpon().appendQueryParameter("d", "1").build();
            // The task is complete before it is returned and never fails, while the Firebase
            // client completes it only when the link service answers, possibly with an exception.
            Task<ShortDynamicLink> task = new Task<>();
            task.setResult(new ShortDynamicLink(longLink, previewLink));
            return task;
        }

        private static void put(Uri.Builder uri, String key, Object value) {
            if (value != null) {
                uri.appendQueryParameter(key, value.toString());
            }
        }
    }

    // Google Analytics (utm) parameters.
    public static final class GoogleAnalyticsParameters {
        final String source;
        final String medium;
        final String campaign;

        GoogleAnalyticsParameters(String source, String medium, String campaign) {
            this.source = source;
            this.medium = medium;
            this.campaign = campaign;
        }

        public static final class Builder {
            private String source;
            private String medium;
            private String campaign;

            public Builder() {
            }

            // Sets utm_source.
            public Builder setSource(String source) {
                this.source = source;
                return this;
            }

            // Sets utm_medium.
            public Builder setMedium(String medium) {
                this.medium = medium;
                return this;
            }

            // Sets utm_campaign.
            public Builder setCampaign(String campaign) {
                this.campaign = campaign;
                return this;
            }

            public GoogleAnalyticsParameters build() {
                return new GoogleAnalyticsParameters(source, medium, campaign);
            }
        }
    }

    // Social meta tag parameters: title, description and image.
    public static final class SocialMetaTagParameters {
        final String title;
        final String description;
        final Uri imageUrl;

        SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static final class Builder {
            private String title;
            private String description;
            private Uri imageUrl;

            public Builder() {
            }

            // Sets the title.
            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            // Sets the description.
            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            // Sets the image URL.
            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }
}
