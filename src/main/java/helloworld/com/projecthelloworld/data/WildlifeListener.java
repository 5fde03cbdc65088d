/*
 * Reads v121/Wildlife once and appends each region whose Status is not "NEW" to the repository's
 * wildlife list on a background thread. Entries that fail to parse are logged and skipped. The
 * list is appended to, not cleared, and no event is posted, so findWildlife returns null until
 * this work finishes.
 */
package helloworld.com.projecthelloworld.data;

import android.os.AsyncTask;

import com.google.firebase.database.ValueEventListener;

import helloworld.com.projecthelloworld.model.RegionModel;

final class WildlifeListener implements ValueEventListener {
    final ContentRepository repository;

    WildlifeListener(ContentRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(final com.google.firebase.database.DataSnapshot dataSnapshot) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                for (com.google.firebase.database.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    try {
                        RegionModel item = snapshot.getValue(RegionModel.class);
                        if (item.Status.equals("NEW"))
                            continue;
                        repository.wildlife.add(item);
                    } catch (Exception e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                        new StringBuilder("ERROR ").append(e.getMessage()).append(" ").append(snapshot.toString());
                    }
                }
            }
        });
    }
}
