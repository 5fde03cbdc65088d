/*
 * Turns the Result string into SearchResultSuggestion objects for a floating search view, kept in
 * a list that getSearchSuggestions returns.
 */
package helloworld.com.projecthelloworld.model;

import java.util.ArrayList;

public class SearchSuggestionsModel {

    private ArrayList<com.arlib.floatingsearchview.suggestions.model.SearchResultSuggestion> mSearchSuggestions = new ArrayList<>();

    public String Query;
    public String Result; //';'-separated items of four '|'-separated parts

    public void generateSearchSuggestions() {

        // An entry with fewer than four parts ends parsing; suggestions built before it remain.
        try {
            String[] split = Result.split(";");

            for (String item : split) {

                String[] result = item.split("\\|");

                // Parts 2 and 3 are passed in swapped order, and the remaining arguments are fixed
                // constants.
                com.arlib.floatingsearchview.suggestions.model.SearchResultSuggestion searchSuggestion = new com.arlib.floatingsearchview.suggestions.model.SearchResultSuggestion(1, result[0], result[1], result[3], result[2], "", 1);
                mSearchSuggestions.add(searchSuggestion);
            }

        }
        catch (Exception exception)
        {

        }

    }

    public ArrayList<com.arlib.floatingsearchview.suggestions.model.SearchResultSuggestion> getSearchSuggestions()
    {
        return mSearchSuggestions;
    }

}
