/*
 * Merges one read of images for a tag into the repository's photos map on a background thread,
 * then posts a LabelHolder with that tag. A new Id is stored whole. For an Id already present,
 * only the cached copy's tag data changes, so getPhotosByTag(tag) finds it afterwards.
 */
package helloworld.com.projecthelloworld.data;

import android.os.AsyncTask;

import com.google.firebase.database.ValueEventListener;

import helloworld.com.projecthelloworld.event.LabelHolder;
import helloworld.com.projecthelloworld.model.ImageModel;

public final class TaggedPhotoListener implements ValueEventListener {
    final ContentRepository repository;
    final String tag;

    public TaggedPhotoListener(ContentRepository repository, String tag) {
        this.repository = repository;
        this.tag = tag;
    }

    @Override
    public void onDataChange(final com.google.firebase.database.DataSnapshot dataSnapshot) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                new StringBuilder().append("NEXT PAGE LOADED ").append(tag).append(", IMAGE COUNT : ").append(dataSnapshot.getChildrenCount());
                for (com.google.firebase.database.DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    try {
                        ImageModel item = snapshot.getValue(ImageModel.class);
                        if (item.Status.equals("NEW"))
                            continue;
                        // Flags images whose Id is already a favourite, stopping at the first
                        // match.
                        for (ImageModel photo : repository.favouritePhotos) {
                            if (item.Id.equals(photo.Id)) {
                                item.isFavourite = true;
                                break;
                            }
                        }
                        if (repository.photos.get(item.Id) == null) {
                            repository.photos.put(item.Id, item);
                        } else {
                            // For "featured" the cached photo's Featured flag is set. For any
                            // other tag, SelectedTags is replaced with this one tag: a photo
                            // cached with "beach" and loaded under "city" ends with "city", and
                            // getPhotosByTag("beach") no longer lists it.
                            if (tag.equals("featured")) {
                                repository.photos.get(item.Id).Featured = true;
                            } else {
                                repository.photos.get(item.Id).SelectedTags = tag;
                            }
                        }
                    } catch (Exception e) {
                        new StringBuilder().append("ERROR ").append(e.getMessage());
                        com.crashlytics.android.Crashlytics.logException(e);
                    }
                }
                // Posted after the loop even when it added nothing.
                org.greenrobot.eventbus.EventBus.getDefault().post(new LabelHolder(tag));
            }
        });
    }
}
