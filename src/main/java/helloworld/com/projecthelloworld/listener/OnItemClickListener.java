/*
 * Callback handed a clicked image together with its position.
 */
package helloworld.com.projecthelloworld.listener;

import helloworld.com.projecthelloworld.model.ImageModel;

public interface OnItemClickListener {
    void onItemClick(ImageModel image, int position);
}
