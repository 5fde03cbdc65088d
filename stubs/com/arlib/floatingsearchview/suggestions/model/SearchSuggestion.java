// Stand-in for com.arlib.floatingsearchview.suggestions.model.SearchSuggestion, the suggestion
// type, which no registry serves here: anything shown as a row in FloatingSearchView's suggestion
// list; getBody() is the text the row shows.
package com.arlib.floatingsearchview.suggestions.model;

/**
 * Unlike the library's type, this does not extend Parcelable.
 */
public interface SearchSuggestion {

    // The body shown in the suggestion row.
    String getBody();
}
