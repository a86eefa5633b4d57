/*
 * Shows one course, with its title, price, description and a playable video, above a paged list of
 * its evaluations and an edit button. onCreate first fills the course from the launching Intent
 * and loads evaluation page 1. onResume then fetches the course details, and that reply replaces
 * those values through showCourse. The two OkHttp requests run on background threads and pass
 * their results to handler with separate codes: 0 and 1 for details, 2 and 3 for evaluations.
 * Views are therefore only touched on the main thread. Refresh and load-more page only the
 * evaluations, and playback is released whenever the screen pauses.
 */
package com.example.mamizhiyi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.example.mamizhiyi.adapter.PLAdapter;
import com.example.mamizhiyi.bean.VideoDetailBean;
import com.example.mamizhiyi.bean.VideoInfoBean;
import com.example.mamizhiyi.utils.Constants;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One course (DRAdapter's tv_detail; extras id, url, img, title, price): the course from
 * talent_course/details, its evaluations (order_evaluate/getEvaluate?id=&page=) with PLAdapter,
 * and tv_edit to UpdateVideoActivity. The course reloads on every onResume, so an edit shows.
 */
public class VideoDetailsActivity extends AppCompatActivity implements OnRefreshListener, OnRefreshLoadMoreListener {
    private TextView tv_name, tv_price, tv_content;
    private JZVideoPlayerStandard vv_video;
    private RecyclerView rv_list;
    private LinearLayout ll_nodata;
    /**
     * Holds the last parsed course-details reply, which handler cases 0 and 1 read.
     */
    private VideoInfoBean videoInfoBean;
    /**
     * Holds the last parsed evaluations reply, while dataList accumulates its rows across pages.
     */
    private VideoDetailBean bean;
    private List<VideoDetailBean.Datas> dataList = new ArrayList<>();
    private String id;
    /**
     * The evaluation page, starting at 1; the course details are not paged.
     */
    private int page = 1;

    /**
     * Created on the main thread and runs there, so network callbacks post here instead of
     * touching views themselves.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        Toast.makeText(VideoDetailsActivity.this, videoInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    // Overwrites the Intent values shown in onCreate with the server's values,
                    // including the description, which starts empty.
                    VideoInfoBean.Data data = videoInfoBean.getData();
                    showCourse(data.getTitle(), data.getPrice(), data.getDescribe(), data.getVideo(), data.getCover());
                    break;
                case 2:
                    try {
                        Toast.makeText(VideoDetailsActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                case 3:
                    rv_list.setLayoutManager(new LinearLayoutManager(VideoDetailsActivity.this));
                    // Rebuilt with a fresh adapter over all loaded evaluations after every page.
                    rv_list.setAdapter(new PLAdapter(VideoDetailsActivity.this, dataList, dataList.size()));
                    ll_nodata.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        tv_name = findViewById(R.id.tv_name);
        tv_price = findViewById(R.id.tv_price);
        tv_content = findViewById(R.id.tv_content);
        vv_video = findViewById(R.id.vv_video);
        rv_list = findViewById(R.id.rv_list);
        ll_nodata = findViewById(R.id.ll_nodata);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Used by both the details request and the evaluation request, and passed on to the edit
        // screen.
        id = getIntent().getStringExtra("id");
        TextView tv_edit = findViewById(R.id.tv_edit);
        // Only the id goes to UpdateVideoActivity; when the user returns, onResume fetches the
        // details again.
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoDetailsActivity.this, UpdateVideoActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        // The row's own values show until the details arrive.
        showCourse(getIntent().getStringExtra("title"), getIntent().getStringExtra("price"), "",
                getIntent().getStringExtra("url"), getIntent().getStringExtra("img"));
        // Evaluations load only here and through refresh or load-more, never on resume.
        getList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the first open sends both requests.
        getInfo();
    }

    /**
     * Both the Intent values and the server details go through here, so the two paths are
     * formatted the same way.
     */
    private void showCourse(String title, String price, String describe, String video, String cover) {
        tv_name.setText(title);
        // An empty price shows -, and any other price gets 元 appended: 49.9 becomes 49.9元.
        tv_price.setText(TextUtils.isEmpty(price) ? "-" : price + "元");
        tv_content.setText(describe);
        // An empty video URL skips setUp and leaves any earlier source in place, while the cover
        // is still loaded.
        if (!TextUtils.isEmpty(video)) {
            vv_video.setUp(video, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        }
        // FIT_XY stretches the cover to fill the player's thumbnail, and icon_image_error replaces
        // it when loading fails.
        vv_video.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(this).load(cover).error(R.mipmap.icon_image_error).dontAnimate().into(vv_video.thumbImageView);
    }

    private void getInfo() {
        SharedPreferences sp = getSharedPreferences("saveInfo", MODE_PRIVATE);
        String token = sp.getString("token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.talent_coursedetails + "?id=" + id)
                .addHeader("token", token)
                .post(RequestBody.create(mediaType, ""))
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                Log.e("课程详情", "" + s);
                videoInfoBean = JSON.parseObject(s, VideoInfoBean.class);
                // Success needs a 2xx status plus msg success or code 200; otherwise case 0 shows
                // the reply's msg.
                if (response.code() >= 200 && response.code() < 300
                        && (videoInfoBean.getMsg().equals("success") || videoInfoBean.getCode() == 200)) {
                    handler.sendMessage(handler.obtainMessage(1));
                } else {
                    handler.sendMessage(handler.obtainMessage(0));
                }
            }
        });
    }

    private void getList() {
        SharedPreferences sp = getSharedPreferences("saveInfo", MODE_PRIVATE);
        String token = sp.getString("token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.getEvaluate + "?id=" + id + "&page=" + page)
                .addHeader("token", token)
                .post(RequestBody.create(mediaType, ""))
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                Log.e("课程评价", "" + s);
                bean = JSON.parseObject(s, VideoDetailBean.class);
                if (response.code() >= 200 && response.code() < 300
                        && (bean.getMsg().equals("success") || bean.getCode() == 200)) {
                    // Page 1 replaces the list, later pages append.
                    if (page == 1) {
                        dataList = new ArrayList<>();
                    }
                    // With no rows the handler still runs, so page 1 then shows the no-data view.
                    if (bean.getData() != null) {
                        dataList.addAll(bean.getData());
                    }
                    handler.sendMessage(handler.obtainMessage(3));
                } else {
                    handler.sendMessage(handler.obtainMessage(2));
                }
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        getList();
        // Stops the spinner immediately rather than when the reply arrives.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        page++;
        getList();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen is left, including for the edit screen. The next
        // onResume sets the video up again through showCourse when the details carry a URL.
        JZVideoPlayer.releaseAllVideos();
    }
}
