/*
 * Shows one entry whose data all arrive as intent extras: an avatar URL, a user name, text, a time
 * string, a comma-separated list of image URLs and an integer "xing". onCreate binds the views and
 * fills the texts. It then feeds the split image list to ImageListAdapter in a three-column grid
 * and loads the avatar with Glide. Finally, "xing" sets how many of the five views iv_one to
 * iv_five show R.drawable.xing; the rest show R.drawable.buxing.
 */
package com.example.mamizhiyi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mamizhiyi.adapter.ImageListAdapter;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.ArrayList;
import java.util.List;

public class PJDetailActivity extends Activity {
    private QMUIRadiusImageView iv_photo;
    /**
     * Filled in order: the first "xing" of these get R.drawable.xing.
     */
    private ImageView iv_one, iv_two, iv_three, iv_four, iv_five;
    private TextView tv_name, tv_content, tv_date;
    private RecyclerView rv_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pjdetail);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_photo = findViewById(R.id.iv_photo);
        rv_img = findViewById(R.id.rv_img);
        tv_name = findViewById(R.id.tv_name);
        tv_content = findViewById(R.id.tv_content);
        tv_date = findViewById(R.id.tv_date);
        iv_one = findViewById(R.id.iv_one);
        iv_two = findViewById(R.id.iv_two);
        iv_three = findViewById(R.id.iv_three);
        iv_four = findViewById(R.id.iv_four);
        iv_five = findViewById(R.id.iv_five);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String name = getIntent().getStringExtra("username");
        String photo = getIntent().getStringExtra("photo");
        String pics = getIntent().getStringExtra("pics");
        String time = getIntent().getStringExtra("time");
        String content = getIntent().getStringExtra("content");
        // The texts are shown exactly as passed; no formatting of the time is done here.
        tv_content.setText(content);
        tv_date.setText(time);
        tv_name.setText(name);
        // split drops trailing empty strings but keeps the others. So "a.jpg,b.jpg," gives 2
        // entries, while an empty pics string gives one empty entry, so the grid still gets one
        // item.
        String[] imgs = pics.split(",");
        List<String> imgList = new ArrayList<>();
        // Copies the array into a growable list for the adapter.
        for (int i = 0; i < imgs.length; i++) {
            imgList.add(imgs[i]);
        }

        // The third argument is the list's size, e.g. 4 for four URLs.
        ImageListAdapter adapter = new ImageListAdapter(this, imgList, imgList.size());
        // With three columns, 4 images fill one full row and one cell of a second row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rv_img.setLayoutManager(gridLayoutManager);
        // Made visible here, whatever the layout's initial visibility.
        rv_img.setVisibility(View.VISIBLE);
        rv_img.setAdapter(adapter);

        // Defaults to 0 when the extra is missing. 0, and any value outside 1 to 5, matches no
        // case below, so the five views keep what the layout gives them.
        int xing = getIntent().getIntExtra("xing", 0);
        // The avatar falls back to icon_image_error if the URL fails to load. dontAnimate turns
        // off Glide's transition, so the image appears at once.
        Glide.with(this)
                .load(photo)
                .error(R.mipmap.icon_image_error)
                .dontAnimate()
                .into(iv_photo);
        switch (xing){
            // Case n loads R.drawable.xing into the first n views and R.drawable.buxing into the
            // rest; here 1 gives one xing and four buxing.
            case 1:
                Glide.with(this)
                        .load(R.drawable.xing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_one);
                Glide.with(this)
                        .load(R.drawable.buxing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_two);
                Glide.with(this)
                        .load(R.drawable.buxing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_three);
                Glide.with(this)
                        .load(R.drawable.buxing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_four);
                Glide.with(this)
                        .load(R.drawable.buxing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_five);
                break;
            // Two xing (iv_one, iv_two) and three buxing.
            case 2:
                Glide.with(this)
                        .load(R.drawable.xing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_one);
                Glide.with(this)
                        .load(R.drawable.xing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_two);
                Glide.with(this)
                        .load(R.drawable.buxing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_three);
                Glide.with(this)
                        .load(R.drawable.buxing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_four);
                Glide.with(this)
                        .load(R.drawable.buxing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_five);
                break;
            // Three xing (iv_one to iv_three) and two buxing.
            case 3:
                Glide.with(this)
                        .load(R.drawable.xing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_one);
                Glide.with(this)
                        .load(R.drawable.xing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_two);
                Glide.with(this)
                        .load(R.drawable.xing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_three);
                Glide.with(this)
                        .load(R.drawable.buxing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_four);
                Glide.with(this)
                        .load(R.drawable.buxing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_five);
                break;
            // Four xing; only iv_five gets buxing.
            case 4:
                Glide.with(this)
                        .load(R.drawable.xing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_one);
                Glide.with(this)
                        .load(R.drawable.xing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_two);
                Glide.with(this)
                        .load(R.drawable.xing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_three);
                Glide.with(this)
                        .load(R.drawable.xing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_four);
                Glide.with(this)
                        .load(R.drawable.buxing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_five);
                break;
            // All five views get xing.
            case 5:
                Glide.with(this)
                        .load(R.drawable.xing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_one);
                Glide.with(this)
                        .load(R.drawable.xing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_two);
                Glide.with(this)
                        .load(R.drawable.xing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_three);
                Glide.with(this)
                        .load(R.drawable.xing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_four);
                Glide.with(this)
                        .load(R.drawable.xing)
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_five);
                break;
        }
    }
}
