/*
 * Holds one search-list entry as public fields plus a private final body. The constructor stores
 * every argument except country, and getBody, the only SearchSuggestion method shown, returns body
 * unchanged.
 */
package com.arlib.floatingsearchview.suggestions.model;

/**
 * The app's search suggestion: a place (type 0) or an image (type 1), shown by its body in the
 * search results list and sorted by score.
 */
public class SearchResultSuggestion implements SearchSuggestion {

    // 0 = place, 1 = image.
    public int type;
    // The place id (for an image, the id of its parent).
    public String id;
    // The image id.
    public String imageId;
    // The image base url.
    public String baseUrl;
    // The score; suggestions are listed highest first.
    public int score;

    /**
     * Final and set only in the constructor, so the displayed text cannot change after creation
     * while the public fields can.
     */
    private final String body;

    // The country is accepted as the callers pass it, but nothing reads it back.
    public SearchResultSuggestion(int type, String id, String imageId, String baseUrl, String body, String country, int score) {
        this.type = type;
        this.id = id;
        this.imageId = imageId;
        this.baseUrl = baseUrl;
        this.body = body;
        this.score = score;
    }

    @Override
    public String getBody() {
        return body;
    }
}
