/*
 * Posts each image whose Status is not "NEW" as its own ObjectHolder event from a background
 * thread, so subscribers get one event per image. Nothing is stored in the repository, and images
 * that fail to parse are logged and produce no event.
 */
package helloworld.com.projecthelloworld.data;

import android.os.AsyncTask;

import com.google.firebase.database.ValueEventListener;

import helloworld.com.projecthelloworld.event.ObjectHolder;
import helloworld.com.projecthelloworld.model.ImageModel;

public final class PhotoEventListener implements ValueEventListener {
    final ContentRepository repository;

    public PhotoEventListener(ContentRepository repository) {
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
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ObjectHolder(item));
                    } catch (Exception e) {
                        new StringBuilder().append("ERROR ").append(e.getMessage());
                        com.crashlytics.android.Crashlytics.logException(e);
                    }
                }
            }
        });
    }
}
