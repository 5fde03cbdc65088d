/*
 * Wraps one ImageModel in a public, mutable field; null stored as given.
 */
package helloworld.com.projecthelloworld.event;

import helloworld.com.projecthelloworld.model.ImageModel;

public final class ObjectHolder {
    public ImageModel image;

    public ObjectHolder(ImageModel image) {
        this.image = image;
    }
}
