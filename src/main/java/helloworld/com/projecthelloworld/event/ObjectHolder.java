package helloworld.com.projecthelloworld.event;

import helloworld.com.projecthelloworld.model.ImageModel;

/**
 * Holds one ImageModel reference as given; null is accepted and kept.
 */
public final class ObjectHolder {
    public ImageModel holder;

    public ObjectHolder(ImageModel holder) {
        this.holder = holder;
    }
}
