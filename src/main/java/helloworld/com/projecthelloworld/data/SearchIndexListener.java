/*
 * Turns a search read into the repository's searchIndex for one query, on a background thread.
 * Results are applied only while the query still equals repository.searchQuery. After that, a
 * NameHolder carrying the query is posted. Any exception is logged and no event is posted.
 */
package helloworld.com.projecthelloworld.data;

import android.os.AsyncTask;

import com.google.firebase.database.ValueEventListener;

import helloworld.com.projecthelloworld.event.NameHolder;
import helloworld.com.projecthelloworld.model.SearchSuggestionsModel;

public final class SearchIndexListener implements ValueEventListener {
    final ContentRepository repository;
    final String query;

    public SearchIndexListener(ContentRepository repository, String query) {
        this.repository = repository;
        this.query = query;
    }

    @Override
    public void onDataChange(final com.google.firebase.database.DataSnapshot dataSnapshot) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Ignore results for a query that is no longer the current one
                    if (!query.equals(repository.searchQuery))
                        return;
                    // Each child overwrites searchIndex, so with several children the last one
                    // read is kept. generateSearchSuggestions() runs before the assignment.
                    for (com.google.firebase.database.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        SearchSuggestionsModel results = snapshot.getValue(SearchSuggestionsModel.class);
                        results.generateSearchSuggestions();
                        repository.searchIndex = results;
                    }
                    // Carries the query so subscribers can tell which search finished.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new NameHolder(query));
                } catch (Exception e) {
                    new StringBuilder().append("ERROR ").append(e.getMessage());
                    com.crashlytics.android.Crashlytics.logException(e);
                }
            }
        });
    }
}
