// Stand-in for ImagePicker 2.x's com.lcw.library.imagepicker.utils.ImageLoader: the image loader the
// app hands to the picker (the app's GlideLoader implements it); the stand-in picker draws its grid
// through loadImage and clears the loader's memory cache when it closes.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    /** Draws a grid thumbnail of the local file at imagePath. */
    void loadImage(ImageView imageView, String imagePath);

    /** Draws the local file at imagePath at full size (preview). */
    void loadPreImage(ImageView imageView, String imagePath);

    void clearMemoryCache();
}
