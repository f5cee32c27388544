// Stand-in for stfalcon ChatKit's com.stfalcon.chatkit.commons.ImageLoader (no registry serves ChatKit).
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

/** Loads the image at a URL into a view; the lists call it for avatars and dialog photos. */
public interface ImageLoader {
    void loadImage(ImageView imageView, String url);
}
