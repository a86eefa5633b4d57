/*
 * Loads the image named in the starting intent into iv_img with Glide; the back icon finishes the
 * activity.
 */
package com.example.mamizhiyi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one picture (extra "img": a path or URL) at full width.
 */
public class ImageListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView iv_img = findViewById(R.id.iv_img);
        // A failed load shows icon_image_error, and dontAnimate skips Glide's transition so the
        // image appears at once.
        Glide.with(this)
                .load(getIntent().getStringExtra("img"))
                .error(R.mipmap.icon_image_error)
                .dontAnimate()
                .into(iv_img);
    }
}
