/*
 * Edits an existing course video: it fetches the course by the id passed in the launching intent,
 * prefills title, description, price, category, video and cover, and lets the user replace the
 * video and cover before saving. Replies arrive on OkHttp and worker threads and are turned into
 * integer message codes for the single handler field, which fills the form on the UI thread and
 * starts the next step of a save. Saving is a chain: a newly picked video is uploaded first, then
 * a newly picked cover, and upload() posts the edit once each needed upload has returned a server
 * path. The fields shared by these steps hold the local picks and the server paths, so an
 * unchanged video or cover keeps the path loaded from the course details.
 */
package com.example.mamizhiyi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.example.mamizhiyi.adapter.ImageListAdapter;
import com.example.mamizhiyi.bean.CateBean;
import com.example.mamizhiyi.bean.VideoInfoBean;
import com.example.mamizhiyi.utils.Constants;
import com.example.mamizhiyi.utils.GlideLoader;
import com.example.mamizhiyi.utils.LocalParseUtils;
import com.example.mamizhiyi.wxapi.WxLogin;
import com.iceteck.silicompressorr.SiliCompressor;
import com.lcw.library.imagepicker.ImagePicker;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UpdateVideoActivity extends Activity {
    private EditText et_title, et_content;
    private ImageView iv_selvideo, iv_selphoto;
    private QMUITipDialog tipDialog;
    /**
     * Parsed replies of the edit request, the video upload and the cover upload; each is
     * overwritten by its callback and read again by the handler or a toast.
     */
    private DefBean courseBean, videoBean, coverBean;
    private EditText et_price;
    /**
     * Local path of the video chosen in the picker (request 1000); when compression succeeds,
     * message 1 replaces index 0 with the compressed file's path.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Local path of the cover image chosen in the picker (request 2000); a non-empty list means
     * the cover must be uploaded before the edit is sent.
     */
    private ArrayList<String> imagePaths2 = new ArrayList<String>();
    /**
     * Server paths of the video (imgs) and cover (imgs2); upload() sends element 0 of each, filled
     * either from the course details (message 200) or from a fresh upload reply, which replaces
     * the list so that index 0 is the new path.
     */
    private List<String> imgs = new ArrayList<>(), imgs2 = new ArrayList<>();
    private JZVideoPlayerStandard vv_video;
    private RecyclerView rv_list;
    private TextView tv_cate;
    private RelativeLayout ll_cate;
    private LocalParseUtils localParseUtils;
    /**
     * id is the course being edited, taken from the intent and sent back with the edit; cateid
     * stays empty until the course details or a picker choice fill it, and an empty value blocks
     * the save.
     */
    private String id, cateid = "";
    private CateBean cateBean;
    private VideoInfoBean videoInfoBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_video);
        TextView tv_up = findViewById(R.id.tv_up);
        et_title = findViewById(R.id.et_title);
        et_content = findViewById(R.id.et_content);
        iv_selvideo = findViewById(R.id.iv_selvideo);
        iv_selphoto = findViewById(R.id.iv_selphoto);
        et_price = findViewById(R.id.et_price);
        vv_video = findViewById(R.id.vv_video);
        rv_list = findViewById(R.id.rv_list);
        ll_cate = findViewById(R.id.ll_cate);
        tv_cate = findViewById(R.id.tv_cate);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The player stays hidden until either the course details or a picked video give it a
        // source.
        vv_video.setVisibility(View.GONE);
        localParseUtils = LocalParseUtils.getInstance(getApplicationContext());

        // Save button: after the form check it shows a loading dialog and starts the upload chain;
        // the failure paths in the handler and callbacks hide the dialog again.
        tv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (String path:imagePaths) {
                    Log.e("路径",path);
                }
                for (String path:imagePaths2) {
                    Log.e("路径2",path);
                }
                // All of title, description, price and category must be non-empty, and a video and a
                // cover must be loaded or picked, before anything is uploaded.
                if (TextUtils.isEmpty(et_content.getText().toString()) || TextUtils.isEmpty(et_title.getText().toString()) || TextUtils.isEmpty(et_price.getText().toString()) || TextUtils.isEmpty(cateid)
                        || (imagePaths.isEmpty() && imgs.isEmpty()) || (imagePaths2.isEmpty() && imgs2.isEmpty())) {
                    // Example: a filled title, description and price with no category chosen
                    // leaves cateid empty and ends here without any request.
                    Toast.makeText(UpdateVideoActivity.this, "请完善视频信息", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        tipDialog = new QMUITipDialog.Builder(UpdateVideoActivity.this)
                                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                                .setTipWord("正在上传")
                                .create();
                        tipDialog.show();
                        // The first step decides the chain: a new video starts with uploadPic,
                        // whose message 9 goes on to the cover or the edit; otherwise a new cover
                        // starts with uploadPic2, whose message 10 goes to the edit. Example: only
                        // a cover picked gives uploadPic2, then 10, then upload().
                        if (imagePaths.size() > 0) {
                            uploadPic();
                        } else {
                            if (imagePaths2.size() > 0) {
                                uploadPic2();
                            }
                        }
                        // With no new picks both upload steps are skipped and the edit is sent at
                        // once, using the server paths seeded from the course details.
                        if (imagePaths.size() == 0 && imagePaths2.size() == 0) {
                            upload();
                        }
                    } catch (Exception e) {
                        // Anything that fails before the chain starts closes the dialog.
                        tipDialog.hide();
                        Toast.makeText(UpdateVideoActivity.this, "请完善视频信息", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Picker limited to one video; the result returns to onActivityResult with request code
        // 1000, and passing imagePaths keeps the previous selection marked.
        iv_selvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.getInstance()
                        .setTitle("视频选择器")//设置标题
                        .showCamera(false)//设置是否显示拍照按钮
                        .showImage(false)//设置是否展示图片
                        .showVideo(true)//设置是否展示视频
                        .setSingleType(true)
                        .setMaxCount(1)//设置最大选择图片数目
                        .setImagePaths(imagePaths)//保存上一次选择图片的状态
                        .setImageLoader(new GlideLoader())//设置自定义图片加载器
                        .start(UpdateVideoActivity.this, 1000);//REQEST_CODE为Activity调用的请求码,返回数据是在onActivityResult方法中
            }
        });
        // The same picker for one image with the camera allowed; the result comes back with
        // request code 2000 into imagePaths2.
        iv_selphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.getInstance()
                        .setTitle("图片选择器")//设置标题
                        .showCamera(true)//设置是否显示拍照按钮
                        .showImage(true)//设置是否展示图片
                        .showVideo(false)//设置是否展示视频
                        .setSingleType(true)
                        .setMaxCount(1)//设置最大选择图片数目
                        .setImagePaths(imagePaths2)//保存上一次选择图片的状态
                        .setImageLoader(new GlideLoader())//设置自定义图片加载器
                        .start(UpdateVideoActivity.this, 2000);//REQEST_CODE为Activity调用的请求码,返回数据是在onActivityResult方法中
            }
        });
        // Opens the category picker, whose entries and click listener are set up in message 50
        // once the categories have loaded.
        ll_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localParseUtils.showSignPicker4();
            }
        });
        // The id extra is used both to load the details and as the id parameter of the edit
        // request.
        id = getIntent().getStringExtra("id");
        getInfo(id);
        getCate();
    }

    /**
     * Loads the course with an empty JSON POST, passing id in the query and the saved login token
     * as a header ("" if none is stored). A reply counts as success only if it parses, the status
     * is 2xx and either msg is "success" or code is 200; that sends 200 and anything else sends
     * 300. A network failure is only logged, so the form stays empty.
     */
    private void getInfo(String id) {
        SharedPreferences sp = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url(Constants.talent_coursedetails + "?id=" + id)
                .addHeader("token", token)
                .post(body)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("TAG333", "" + result);
                // A body that is not valid JSON leaves videoInfoBean null, which the check below
                // treats like a failed request.
                try { videoInfoBean = JSON.parseObject(result, VideoInfoBean.class); } catch (JSONException e) { videoInfoBean = null; }
                if (videoInfoBean != null && response.code() >= 200 && response.code() < 300) {//这里只判断请求网络是否成功
                    Log.e("TAG", "" + videoInfoBean.getMsg());
                    if ("success".equals(videoInfoBean.getMsg()) || videoInfoBean.getCode() == 200) {
                        Message message = handler.obtainMessage(200);
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage(300);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage(300);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Fetches the category list the same way but without a query; success sends message 50 so the
     * picker is built on the UI thread, and any other reply sends 60.
     */
    private void getCate() {
        SharedPreferences sp = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url(Constants.cate)
                .addHeader("token", token)
                .post(body)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("TAG333", "" + result);
                try { cateBean = JSON.parseObject(result, CateBean.class); } catch (JSONException e) { cateBean = null; }
                if (cateBean != null && response.code() >= 200 && response.code() < 300) {//这里只判断请求网络是否成功
                    Log.e("TAG", "" + cateBean.getMsg());
                    if ("success".equals(cateBean.getMsg()) || cateBean.getCode() == 200) {
                        Message message = handler.obtainMessage(50);
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage(60);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage(60);
                    handler.sendMessage(message);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a new video, compression runs on a separate thread while the player already shows
        // the uncompressed file, so the preview appears without waiting.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            imagePaths = data.getStringArrayListExtra("selectItems");
            if (imagePaths.size() > 0) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // The output goes to the fixed camera directory and the returned path
                            // is sent as message 1. A null or empty result sends message 0, which
                            // the handler has no case for, so imagePaths keeps the uncompressed
                            // path; a URISyntaxException is only printed. uploadPic reads index 0
                            // when save is tapped, so whichever path is there at that moment is
                            // sent.
                            String videoPath = SiliCompressor.with(UpdateVideoActivity.this).compressVideo(imagePaths.get(0), "/storage/emulated/0/DCIM/Camera/");
                            if (videoPath != null && !videoPath.equals("")) {
                                Log.e("视频压缩成功", "12");
                                Message message = handler.obtainMessage(1, videoPath);
                                handler.sendMessage(message);
                            } else {
                                Log.e("视频压缩失败", "12");
                                Message message = handler.obtainMessage(0);
                                handler.sendMessage(message);
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

                // The preview uses the originally picked file, and Glide is given the same path
                // for the thumbnail.
                vv_video.setUp(imagePaths.get(0), JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
                vv_video.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(WxLogin.mContext).load(imagePaths.get(0)).error(R.mipmap.icon_image_error).dontAnimate().into(vv_video.thumbImageView);
                vv_video.setVisibility(View.VISIBLE);
                // Once hidden, this button is not shown again, so a video can be picked only once
                // per visit to this screen.
                iv_selvideo.setVisibility(View.GONE);
            }
        }
        // For a cover pick, the picked list is shown in a three-column grid in place of the cover
        // from the course details, and the picker button is hidden.
        if (requestCode == 2000 && resultCode == RESULT_OK) {
            imagePaths2 = data.getStringArrayListExtra("selectItems");
            if (imagePaths2.size() > 0) {
                iv_selphoto.setVisibility(View.GONE);
                ImageListAdapter adapter = new ImageListAdapter(UpdateVideoActivity.this, imagePaths2, imagePaths2.size());
                GridLayoutManager gridLayoutManager = new GridLayoutManager(UpdateVideoActivity.this, 3);
                rv_list.setLayoutManager(gridLayoutManager);
                rv_list.setVisibility(View.VISIBLE);
                rv_list.setAdapter(adapter);
            }
        }
    }

    /**
     * Starts a thread that builds one multipart upload per path in imagePaths (the picker allows
     * one) and enqueues it. A success replaces imgs with a list holding only the returned server
     * path and sends message 9. A reply that fails to parse or reports failure hides the dialog
     * after two seconds and shows the server message, and a network failure sends 19.
     */
    private void uploadPic() {
        try {
            new Thread() {
                public void run() {
                    super.run();
                    for (int i = 0; i < imagePaths.size(); i++) {
                        Map<String, Object> params = new HashMap<>();  //请求参数
                        File[] files = {new File(imagePaths.get(i))};
                        params.put("image", files[0]);//传文件
                        Call call = uploadMoreFile(params);
                        //回调
                        call.enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(final Call call, IOException e) {
                                Log.e("TAG", "上传图片返回值onFailure：" + e.toString());
                                try {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipDialog.hide();
                                        }
                                    }, 1000);
                                } catch (Exception e1) {

                                }
                                Message message = handler.obtainMessage(19);
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String result = response.body().string();
                                // If parsing fails, videoBean is null, so the toast below falls
                                // into its catch and shows the generic video-upload failure text.
                                try { videoBean = JSON.parseObject(result, DefBean.class); } catch (JSONException e) { videoBean = null; }
                                Log.e("TAG", "返回服务器图片路径：" + result);
                                if (videoBean != null && ("success".equals(videoBean.getMsg()) || videoBean.getCode() == 200)) {
                                    // A new list rather than add(): upload() reads index 0, so the
                                    // path from the course details must not stay in front of the
                                    // new one.
                                    imgs = new ArrayList<>();
                                    imgs.add(videoBean.getData());
                                    Message message = handler.obtainMessage(9);
                                    handler.sendMessage(message);
                                } else {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipDialog.hide();
                                        }
                                    }, 2000);
                                    // Toasts must be shown on the main thread
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Toast.makeText(UpdateVideoActivity.this, videoBean.getMsg(), Toast.LENGTH_SHORT).show();
                                            } catch (Exception e) {
                                                Toast.makeText(UpdateVideoActivity.this, "视频上传失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }.start();
        } catch (Exception e) {
            System.out.println("异常了：" + e.toString());
        }
    }

    /**
     * Works like uploadPic for the cover list, writing coverBean and imgs2; success sends message
     * 10, which goes straight to upload(). On a failed reply the dialog is hidden and the toast
     * shown at once through the handler, with a generic text when the reply did not parse.
     */
    private void uploadPic2() {
        try {
            new Thread() {
                public void run() {
                    super.run();
                    for (int i = 0; i < imagePaths2.size(); i++) {
                        Map<String, Object> params = new HashMap<>();  //请求参数
                        File[] files = {new File(imagePaths2.get(i))};
                        params.put("image", files[0]);//传文件
                        Call call = uploadMoreFile(params);
                        //回调
                        call.enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(final Call call, IOException e) {
                                Log.e("TAG", "上传图片返回值onFailure：" + e.toString());
                                handler.sendMessage(handler.obtainMessage(19));
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String result = response.body().string();
                                try { coverBean = JSON.parseObject(result, DefBean.class); } catch (JSONException e) { coverBean = null; }
                                Log.e("TAG", "返回服务器图片路径：" + result);
                                if (coverBean != null && ("success".equals(coverBean.getMsg()) || coverBean.getCode() == 200)) {
                                    // As with imgs, a fresh list puts the new cover path at index
                                    // 0, ahead of any path from the course details.
                                    imgs2 = new ArrayList<>();
                                    imgs2.add(coverBean.getData());
                                    Message message = handler.obtainMessage(10);
                                    handler.sendMessage(message);
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipDialog.hide();
                                            Toast.makeText(UpdateVideoActivity.this, coverBean == null ? "请求失败" : coverBean.getMsg(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }.start();
        } catch (Exception e) {
            System.out.println("异常了：" + e.toString());
        }
    }

    //上传文件
    public static Call uploadMoreFile(Map<String, Object> params) {
        OkHttpClient client = new OkHttpClient();  //创建OkHttpClient对象。
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        //请求参数
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object object = entry.getValue();
            if (object instanceof File) {
                File file = (File) object;
                builder.addFormDataPart(
                        "image",
                        file.getName(),  //文件名
                        RequestBody.create(MediaType.parse("multipart/form-data"), file)
                ); //文件
            } else {
                builder.addFormDataPart(key, object.toString());
            }
        }
        Request request = new Request.Builder()
                .post(builder.build())
                .url(Constants.upload)
                .build();
        Call call = client.newCall(request);
        return call;
    }

    /**
     * Sends the edit as query parameters on an empty JSON POST with the token header. It needs
     * imgs and imgs2 to hold at least one path each, which the save button's check and the upload
     * steps provide. Success sends 20, a failed or unparsable reply sends 30, and a network
     * failure sends 19.
     */
    private void upload() {
        SharedPreferences sp = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // type marks the course free ("0") only when the price text is exactly "0"; any other
        // text, e.g. "0.00" or "9.9", gives "1", because the test compares strings, not numbers.
        String type = "0";
        String price = et_price.getText().toString();
        if (!price.equals("0")) {
            type = "1";
        }
        // Title, description and price go through Uri.encode, so a title "a b" is sent as "a%20b";
        // the cover and video server paths, the category id and the course id are appended as they
        // are.
        String par = "?title=" + Uri.encode(et_title.getText().toString()) + "&cover=" + imgs2.get(0) + "&video=" + imgs.get(0) + "&describe=" + Uri.encode(et_content.getText().toString()) + "&price=" + Uri.encode(price) + "&type=" + type + "&cate_id=" + cateid+"&id="+id;
        RequestBody body = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url(Constants.talent_courseedit + par)
                .addHeader("token", token)
                .post(body)
                .build();
        Log.e("请求参数", par);
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
                handler.sendMessage(handler.obtainMessage(19));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.e("TAG333", "" + result);
                try { courseBean = JSON.parseObject(result, DefBean.class); } catch (JSONException e) { courseBean = null; }
                if (courseBean != null && response.code() >= 200 && response.code() < 300) {//这里只判断请求网络是否成功
                    Log.e("TAG", "" + courseBean.getMsg());
                    if ("success".equals(courseBean.getMsg()) || courseBean.getCode() == 200) {
                        Message message = handler.obtainMessage(20);
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage(30);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage(30);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Created on the main thread, so messages sent from OkHttp callbacks and worker threads are
     * handled on the UI thread. Codes: 200/300 course info, 50/60 categories, 1 compressed video
     * path, 9 video uploaded, 10 cover uploaded, 19 network failure, 20/30 edit result.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Swaps the compressed file in for the picked one, so a save started after this
                // uploads the compressed video.
                case 1:
                    String url = (String) msg.obj;
                    Log.e("新路径", url);
                    imagePaths.set(0,url);
                    break;
                case 10:
                    upload();
                    break;
                // Video done: continue with the cover if one was picked, otherwise send the edit
                // with the cover path already in imgs2.
                case 9:
                    if (imagePaths2.size() > 0) {
                        uploadPic2();
                    } else {
                        upload();
                    }
                    break;
                // The dialog is left showing; the screen closes one second later from the Timer's
                // thread, and cancelling the timer inside its own task lets that thread end.
                case 20:
                    Toast.makeText(UpdateVideoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            finish();
                            timer.cancel();
                        }
                    }, 1000);
                    break;
                case 30:
                    tipDialog.hide();
                    Toast.makeText(UpdateVideoActivity.this, courseBean == null ? "请求失败" : courseBean.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 19:
                    tipDialog.hide();
                    Toast.makeText(UpdateVideoActivity.this, "上传失败,请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                // Builds the category picker from the loaded list; a choice shows its name and
                // stores its id as text, e.g. id 3 becomes cateid "3".
                case 50:
                    List<CateBean.Data> datas = cateBean.getData();
                    localParseUtils.initSignOptionsPicker4(UpdateVideoActivity.this, datas, new LocalParseUtils.OnItemClickListener5() {
                        @Override
                        public void onClick(CateBean.Data data) {
                            tv_cate.setText(data.getCate_name());
                            cateid = data.getId() + "";
                        }
                    });
                    break;
                case 60:
                    Toast.makeText(UpdateVideoActivity.this, cateBean == null ? "请求失败" : cateBean.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                // Fills the form from the course details and seeds imgs and imgs2 with the current
                // video and cover paths, so a save without new picks can go straight to upload().
                // The category name and id come from the nested cate object, which counts as a
                // chosen category for the save check.
                case 200:
                    VideoInfoBean.Data data = videoInfoBean.getData();
                    et_price.setText(data.getPrice());
                    et_content.setText(data.getDescribe());
                    et_title.setText(data.getTitle());
                    vv_video.setUp(data.getVideo(), JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
                    vv_video.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(WxLogin.mContext).load(data.getVideo()).error(R.mipmap.icon_image_error).dontAnimate().into(vv_video.thumbImageView);
                    vv_video.setVisibility(View.VISIBLE);
                    imgs.add(data.getVideo());
                    imgs2.add(data.getCover());
                    ImageListAdapter adapter = new ImageListAdapter(UpdateVideoActivity.this, imgs2, imgs2.size());
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(UpdateVideoActivity.this, 3);
                    rv_list.setLayoutManager(gridLayoutManager);
                    rv_list.setVisibility(View.VISIBLE);
                    rv_list.setAdapter(adapter);
                    tv_cate.setText(data.getCate().getCate_name());
                    cateid = data.getCate().getId() + "";
                    break;
                case 300:
                    try {
                        // The try swallows any error raised while building this toast.
                        Toast.makeText(UpdateVideoActivity.this, videoInfoBean == null ? "请求失败" : videoInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // If the player reports that it handled back, for example by leaving full screen, the
        // activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every player when the activity is paused, so playback does not
        // continue after the screen is left.
        JZVideoPlayer.releaseAllVideos();
    }

}
