/*
 * Handles the v121/Place list read that loadHome starts. Each place is initialised and gets its
 * bucket-list flag from bucketListPlaces before it is stored.
 */
package helloworld.com.projecthelloworld.data;

import android.os.AsyncTask;

import com.google.firebase.database.ValueEventListener;

import helloworld.com.projecthelloworld.event.PlacesAvailableEvent;
import helloworld.com.projecthelloworld.model.PlaceModel;

/**
 * Fills placeDetails on a background thread. placesLoaded is then set and PlacesAvailableEvent
 * posted, even if every item failed.
 */
final class PlaceListListener implements ValueEventListener {
    final ContentRepository repository;

    PlaceListListener(ContentRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(final com.google.firebase.database.DataSnapshot dataSnapshot) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                for (com.google.firebase.database.DataSnapshot datum : dataSnapshot.getChildren()) {
                    try {
                        PlaceModel item = datum.getValue(PlaceModel.class);
                        if (item.Status.equals("NEW"))
                            continue;
                        // Skips places already present, so a full record put by loadPlaceDetail is
                        // not replaced by the shorter list entry.
                        if (repository.placeDetails.get(item.Id) != null)
                            continue;
                        item.init();
                        // Compares Ids against the whole bucket list. The flag is right only if
                        // loadBucketList ran first, as it does on the non-first-launch paths.
                        for (PlaceModel model : repository.bucketListPlaces) {
                            if (model.Id.equals(item.Id)) {
                                item.isBucketListPlace = true;
                            }
                        }
                        repository.placeDetails.put(item.Id, item);
                    } catch (Exception e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                    }
                }
                repository.placesLoaded = true;
                org.greenrobot.eventbus.EventBus.getDefault().post(new PlacesAvailableEvent());
            }
        });
    }
}
