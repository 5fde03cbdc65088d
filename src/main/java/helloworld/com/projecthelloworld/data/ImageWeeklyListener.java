/*
 * Handles the v121/ImageWeeklyLight read that loadHome starts. Favourite flags come from
 * favouritePhotos, so images are only flagged for favourites that were loaded before this runs. On
 * the first-launch path favourites are not loaded, and no image gets flagged here.
 * AsyncTask.execute queues the Runnable on AsyncTask's default serial executor.
 */
package helloworld.com.projecthelloworld.data;

import android.os.AsyncTask;

import com.google.firebase.database.ValueEventListener;

import helloworld.com.projecthelloworld.event.LabelHolder;
import helloworld.com.projecthelloworld.model.ImageModel;

/**
 * Stores weekly images in photos on a background thread, flagging favourites. It then sets
 * weeklyImagesLoaded and posts a LabelHolder with an empty label.
 */
final class ImageWeeklyListener implements ValueEventListener {
    final ContentRepository repository;

    ImageWeeklyListener(ContentRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onDataChange(final com.google.firebase.database.DataSnapshot dataSnapshot) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                for (com.google.firebase.database.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    try {
                        ImageModel item = snapshot.getValue(ImageModel.class);
                        if (item.Status.equals("NEW"))
                            continue;
                        // Matches by Id and stops at the first hit, since one match is enough to
                        // set the flag.
                        for (ImageModel photo : repository.favouritePhotos) {
                            if (item.Id.equals(photo.Id)) {
                                item.isFavourite = true;
                                break;
                            }
                        }
                        // put replaces any photo already stored under this Id, including one added
                        // by TaggedPhotoListener.
                        repository.photos.put(item.Id, item);
                    } catch (Exception e) {
                        com.crashlytics.android.Crashlytics.logException(e);
                    }
                }
                repository.weeklyImagesLoaded = true;
                org.greenrobot.eventbus.EventBus.getDefault().post(new LabelHolder(""));
            }
        });
    }
}
