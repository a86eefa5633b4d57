package com.example.mamizhiyi.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.mamizhiyi.R;
import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * Draws the image picker's thumbnails and previews with Glide. It is handed to the picker, which
 * may keep it as a Serializable, so it holds no Glide objects; the context for clearing the memory
 * cache is kept static.
 */
public class GlideLoader implements ImageLoader {

    private static Context appContext;

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        appContext = imageView.getContext().getApplicationContext();
        Glide.with(imageView.getContext()).load(imagePath).centerCrop().error(R.mipmap.icon_image_error)
                .dontAnimate().into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        appContext = imageView.getContext().getApplicationContext();
        Glide.with(imageView.getContext()).load(imagePath).error(R.mipmap.icon_image_error).into(imageView);
    }

    /**
     * Runs on the main thread, as Glide requires. Nothing was loaded yet: nothing to clear.
     */
    @Override
    public void clearMemoryCache() {
        if (appContext != null) {
            Glide.get(appContext).clearMemory();
        }
    }
}
