/*
 * Reads v121/Cuisine once and appends each cuisine whose Status is not "NEW" to the repository's
 * cuisines list on a background thread. Entries that fail to parse are logged and skipped. No
 * event is posted, so findCuisine returns null until this work finishes.
 */
package helloworld.com.projecthelloworld.data;

import android.os.AsyncTask;

import com.google.firebase.database.ValueEventListener;

import helloworld.com.projecthelloworld.model.GuideModel;

final class CuisineListener implements ValueEventListener {
    final ContentRepository repository;

    CuisineListener(ContentRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(final com.google.firebase.database.DataSnapshot dataSnapshot) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                for (com.google.firebase.database.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    try {
                        GuideModel item = snapshot.getValue(GuideModel.class);
                        if (item.Status.equals("NEW"))
                            continue;
                        // Appends without clearing; only reset() gives the repository a new list.
                        repository.cuisines.add(item);
                    } catch (Exception e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                    }
                }
            }
        });
    }
}
