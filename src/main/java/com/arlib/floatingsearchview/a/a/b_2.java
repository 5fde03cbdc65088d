package com.arlib.floatingsearchview.a.a;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

/**
 * The app's search suggestion: a place (type 0) or an image (type 1), shown by its body in the
 * search results list and sorted by score.
 */
public class b_2 implements SearchSuggestion {

    // 0 = place, 1 = image.
    public int a;
    // The place id (for an image, the id of its parent).
    public String b;
    // The image id.
    public String c;
    // The image base url.
    public String d;
    // The score; suggestions are listed highest first.
    public int e;

    private final String body;

    // The country is accepted as the callers pass it, but nothing reads it back.
    public b_2(int type, String id, String imageId, String baseUrl, String body, String country, int score) {
        this.a = type;
        this.b = id;
        this.c = imageId;
        this.d = baseUrl;
        this.body = body;
        this.e = score;
    }

    @Override
    public String getBody() {
        return body;
    }
}
