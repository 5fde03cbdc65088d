/*
 * Reads v121/Story once and stores each story whose Status is not "NEW" in the repository's
 * stories map, keyed by Id, on a background thread. A later story with the same Id replaces the
 * earlier one. No event is posted when loading ends.
 */
package helloworld.com.projecthelloworld.data;

import android.os.AsyncTask;

import com.google.firebase.database.ValueEventListener;

import helloworld.com.projecthelloworld.model.StoryModel;

final class StoryListener implements ValueEventListener {
    final ContentRepository repository;

    StoryListener(ContentRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(final com.google.firebase.database.DataSnapshot dataSnapshot) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                for (com.google.firebase.database.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    try {
                        StoryModel item = snapshot.getValue(StoryModel.class);
                        if (item.Status.equals("NEW"))
                            continue;
                        repository.stories.put(item.Id, item);
                    } catch (Exception e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                    }
                }
            }
        });
    }
}
