// Stand-in for the Firebase DynamicLink types, which no registry serves here: the link builder
// (b_2) and its Android (a_3), analytics (c_2) and social meta tag (d_2) parameters. No link
// service is reachable, so building the "short" link yields the long link, which carries every
// parameter given:
// https://<domain>/?link=<deep link>&apn=<package>&afl=<fallback>&utm_source=..&utm_medium=..
// &utm_campaign=..&st=<title>&sd=<description>&si=<image>
package com.google.firebase.c;

import android.net.Uri;

import com.google.android.gms.g.g;

public final class a_2 {

    private a_2() {
    }

    // Android parameters: package name and fallback URL.
    public static final class a_3 {
        final String packageName;
        final Uri fallbackUrl;

        a_3(String packageName, Uri fallbackUrl) {
            this.packageName = packageName;
            this.fallbackUrl = fallbackUrl;
        }

        public static final class a_4 {
            private final String packageName;
            private Uri fallbackUrl;

            public a_4(String packageName) {
                this.packageName = packageName;
            }

            // Sets the fallback URL.
            public a_4 a(Uri fallbackUrl) {
                this.fallbackUrl = fallbackUrl;
                return this;
            }

            public a_3 a() {
                return new a_3(packageName, fallbackUrl);
            }
        }
    }

    // Link builder.
    public static final class b_2 {
        private Uri link;
        private String domain;
        private a_3 androidParams;
        private c_2 analytics;
        private d_2 social;

        b_2() {
        }

        // Sets the deep link.
        public b_2 a(Uri link) {
            this.link = link;
            return this;
        }

        // Sets the dynamic link domain.
        public b_2 a(String domain) {
            this.domain = domain;
            return this;
        }

        public b_2 a(a_3 androidParams) {
            this.androidParams = androidParams;
            return this;
        }

        public b_2 a(c_2 analytics) {
            this.analytics = analytics;
            return this;
        }

        public b_2 a(d_2 social) {
            this.social = social;
            return this;
        }

        // Builds the short link: a task completed with the link computed from the parameters.
        public g<com.google.firebase.c.c_2> a() {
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
            Uri previewLink = longLink.buildUpon().appendQueryParameter("d", "1").build();
            g<com.google.firebase.c.c_2> task = new g<>();
            task.setResult(new com.google.firebase.c.c_2(longLink, previewLink));
            return task;
        }

        private static void put(Uri.Builder uri, String key, Object value) {
            if (value != null) {
                uri.appendQueryParameter(key, value.toString());
            }
        }
    }

    // Google Analytics (utm) parameters.
    public static final class c_2 {
        final String source;
        final String medium;
        final String campaign;

        c_2(String source, String medium, String campaign) {
            this.source = source;
            this.medium = medium;
            this.campaign = campaign;
        }

        public static final class a_3 {
            private String source;
            private String medium;
            private String campaign;

            public a_3() {
            }

            // Sets utm_source.
            public a_3 a(String source) {
                this.source = source;
                return this;
            }

            // Sets utm_medium.
            public a_3 b(String medium) {
                this.medium = medium;
                return this;
            }

            // Sets utm_campaign.
            public a_3 c(String campaign) {
                this.campaign = campaign;
                return this;
            }

            public c_2 a() {
                return new c_2(source, medium, campaign);
            }
        }
    }

    // Social meta tag parameters: title, description and image.
    public static final class d_2 {
        final String title;
        final String description;
        final Uri imageUrl;

        d_2(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static final class a_3 {
            private String title;
            private String description;
            private Uri imageUrl;

            public a_3() {
            }

            // Sets the title.
            public a_3 a(String title) {
                this.title = title;
                return this;
            }

            // Sets the description.
            public a_3 b(String description) {
                this.description = description;
                return this;
            }

            // Sets the image URL.
            public a_3 a(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public d_2 a() {
                return new d_2(title, description, imageUrl);
            }
        }
    }
}
