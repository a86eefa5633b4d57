/*
 * Collects a paid or free video course from the user (title, description, price, category, one
 * video and one cover image) and publishes it in three chained network steps. Picker results
 * arrive in onActivityResult, where a chosen video is also compressed on a background thread and
 * shown in the inline player. Pressing upload sends the video file, then the cover file, then a
 * metadata POST that carries the two server values returned by those uploads. OkHttp callbacks and
 * the compression thread never touch views; they post numbered messages to the main-thread
 * handler, which starts the next step or shows the result. A category list is fetched once at
 * creation and feeds the category picker through the same handler.
 */
package com.example.mamizhiyi;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.example.mamizhiyi.adapter.ImageListAdapter;
import com.example.mamizhiyi.bean.CateBean;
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
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UpVideoActivity extends Activity {
    private EditText et_title;
    private EditText et_content;
    private EditText et_price;

    private ImageView iv_selvideo;//选择视频
    private ImageView iv_selphoto;//选择封面
    private JZVideoPlayerStandard vv_video;
    private RecyclerView rv_list;
    /**
     * Holds the server's data value for the uploaded video, a fresh one-element list built in
     * uploadPic's success callback; upload() reads element 0 as the video parameter.
     */
    private List<String> imgs = new ArrayList<>();
    /**
     * Cover counterpart of imgs: filled by uploadPic2's success callback and read by upload() as
     * the cover parameter.
     */
    private List<String> imgs2 = new ArrayList<>();

    /**
     * Parsed replies of the metadata post, video upload and cover upload. They are written on
     * OkHttp callback threads and read later on the main thread; each is null when its reply was
     * not JSON.
     */
    private DefBean courseBean;
    private DefBean videoBean;
    private DefBean coverBean;


    /**
     * Video picker result, replaced wholesale on each pick and handed back to the picker so the
     * earlier choice stays marked; element 0 may later be swapped for the compressed file's path.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Cover picker result, replaced wholesale on each pick; the upload button needs it non-empty.
     */
    private ArrayList<String> imagePaths2 = new ArrayList<>();
    private RelativeLayout ll_cate;
    private TextView tv_cate;
    private LocalParseUtils localParseUtils;
    /**
     * Stays empty until a category is picked, and the upload button refuses to start while it is
     * empty; it holds the picked id as a string.
     */
    private String cateid = "";
    private CateBean cateBean;

    /**
     * Built anew on each accepted upload click; every failure path hides it, and on success the
     * activity finishes one second later.
     */
    private QMUITipDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_video);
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

        // The player stays hidden until onActivityResult receives a video, and then it takes the
        // place of the select-video button.
        vv_video.setVisibility(View.GONE);

        // Shared helper that owns the category picker; it gets the application context, so it does
        // not keep a reference to this activity.
        localParseUtils = LocalParseUtils.getInstance(this.getApplicationContext());

        //点击上传
        tv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the selected paths only; nothing here changes state.
                for (String str : imagePaths) {
                    Log.e("路径", str);
                }
                for (String str : imagePaths2) {
                    Log.e("路径2", str);
                }

                // All six checks must pass, or only the toast below appears. For example, a price
                // of "0" counts as filled, but an empty title, no cover, or no picked category
                // blocks the upload.
                if (!TextUtils.isEmpty(et_content.getText().toString())
                        && !TextUtils.isEmpty(et_title.getText().toString())
                        && !TextUtils.isEmpty(et_price.getText().toString())
                        && imagePaths.size() > 0
                        && imagePaths2.size() > 0
                        && !TextUtils.isEmpty(cateid)
                ) {
                    try {
                        tipDialog = new QMUITipDialog.Builder(UpVideoActivity.this)
                                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                                .setTipWord("正在上传")
                                .create();
                        tipDialog.show();

                        // Starts the chain video, then cover, then metadata; each later step runs
                        // only from the previous step's success message.
                        uploadPic();

                    } catch (Exception e) {

                    }
                } else {
                    Toast.makeText(UpVideoActivity.this, "请完善视频信息", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //选择视频
        iv_selvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1000 is the one onActivityResult treats as a video pick; the picker
                // is limited to one video with no images or camera.
                ImagePicker imagePicker = ImagePicker.getInstance();
                imagePicker.setTitle("视频选择器")//设置标题
                        .showCamera(false)//设置是否显示拍照按钮
                        .showImage(false)//设置是否展示图片
                        .showVideo(true)//设置是否展示视频
                        .setSingleType(true)//设置图片视频不能同时选择
                        .setMaxCount(1)//设置最大选择图片数目
                        .setImagePaths(imagePaths)//保存上一次选择图片的状态，如果不需要可以忽略
                        .setImageLoader(new GlideLoader())//设置自定义图片加载器
                        .start(UpVideoActivity.this, 1000);//REQEST_CODE为Intent调用的requestCode
            }
        });

        //选择封面
        iv_selphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2000 marks a cover pick; images and camera only, one item.
                ImagePicker imagePicker = ImagePicker.getInstance();
                imagePicker.setTitle("图片选择器")//设置标题
                        .showCamera(true)//设置是否显示拍照按钮
                        .showImage(true)//设置是否展示图片
                        .showVideo(false)//设置是否展示视频
                        .setSingleType(true)//设置图片视频不能同时选择
                        .setMaxCount(1)//设置最大选择图片数目
                        .setImagePaths(imagePaths2)//保存上一次选择图片的状态，如果不需要可以忽略
                        .setImageLoader(new GlideLoader())//设置自定义图片加载器
                        .start(UpVideoActivity.this, 2000);//REQEST_CODE为Intent调用的requestCode
            }
        });

        //选择分类
        ll_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's data and click callback are installed by handler message 50, that
                // is, after getCate's reply has been accepted.
                localParseUtils.showSignPicker4();
            }
        });

        // Runs once per creation; until its reply is handled, no category data has been given to
        // the picker.
        getCate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Video pick: the list from the picker replaces imagePaths, then compression starts and
        // the preview is set up from the original file.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) { //视频
            imagePaths = data.getStringArrayListExtra("selectItems");

            if (imagePaths.size() > 0) {
                // compressVideo returns the output path directly, so it runs off the main thread,
                // and the result is sent back as message 1.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            //视频压缩
                            String filePath = SiliCompressor.with(UpVideoActivity.this).compressVideo(
                                    imagePaths.get(0),
                                    "/storage/emulated/0/DCIM/Camera/");
                            // Message 0 has no case in the handler, so when compression yields no
                            // path, imagePaths keeps the original file and that file is what gets
                            // uploaded.
                            if (filePath != null && !filePath.equals("")) {
                                Log.e("视频压缩成功", "12");
                                // 发送消息
                                Message msg = handler.obtainMessage(1, filePath);
                                handler.sendMessage(msg);
                            } else {
                                Log.e("视频压缩失败", "12");
                                // 发送消息
                                Message msg = handler.obtainMessage(0);
                                handler.sendMessage(msg);
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

                // The preview uses the uncompressed original path, because the compressed path may
                // not exist yet at this point.
                vv_video.setUp(imagePaths.get(0), JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
                vv_video.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Fills the player's thumbnail from the selected file, showing icon_image_error if
                // it cannot be loaded.
                Glide
                        .with(WxLogin.mContext)
                        .load(imagePaths.get(0))
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(vv_video.thumbImageView);

                vv_video.setVisibility(View.VISIBLE);
                iv_selvideo.setVisibility(View.GONE);
            }


        }
        // Cover pick: the select button is hidden and the chosen image is shown in a three-column
        // grid in its place.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) { //封面
            imagePaths2 = data.getStringArrayListExtra("selectItems");
            if (imagePaths2.size() > 0) {
                iv_selphoto.setVisibility(View.GONE);
                // The adapter is given the list and its size, so it shows exactly the picked
                // images.
                ImageListAdapter commonAdapter = new ImageListAdapter(this, imagePaths2, imagePaths2.size());
                GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3); //三列
                rv_list.setLayoutManager(mLayoutManager);
                rv_list.setVisibility(View.VISIBLE);
                rv_list.setAdapter(commonAdapter);
            }
        }
    }

    /**
     * Created on the main thread, so every message below runs on the UI thread. The network
     * callbacks and the compression thread post here instead of touching views directly. The
     * upload chain is 9 (cover upload), then 10 (metadata post), then 20 (done) or 30 (rejected);
     * 19 is a network failure on the way.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Replaces the picked video with its compressed copy. uploadPic reads imagePaths
                // when its thread runs, so an upload started before this message arrives sends the
                // original file.
                case 1:
                    String newPath = (String) msg.obj;
                    Log.e("新路径", newPath);
                    imagePaths.set(0, newPath);
                    break;
                // Final success. finish() runs on the Timer's own thread one second later, and
                // cancelling the timer then lets that thread end.
                case 20:
                    Toast.makeText(UpVideoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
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
                    // courseBean is always assigned in upload() before message 30 is sent; null when the
                    // reply was not JSON.
                    Toast.makeText(UpVideoActivity.this, courseBean == null ? "请求失败" : courseBean.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                // Sent by the onFailure callback of any of the three upload requests, so a
                // connection error at any stage ends here.
                case 19:
                    tipDialog.hide();
                    Toast.makeText(UpVideoActivity.this, "上传失败,请检查网络", Toast.LENGTH_SHORT).show();
                    break;
                // Cover upload succeeded and imgs2 is filled; upload() now sends the metadata.
                case 10:
                    upload();
                    break;
                // Video upload succeeded and imgs is filled; the cover upload starts next.
                case 9:
                    uploadPic2();
                    break;
                // The category reply was accepted; the picker gets the list and a callback that
                // shows the name and stores the id, for example id 3 becomes cateid "3".
                case 50:
                    final List<CateBean.Data> datas = cateBean.getData();
                    localParseUtils.initSignOptionsPicker4(UpVideoActivity.this, datas, new LocalParseUtils.OnItemClickListener5() {
                        @Override
                        public void onClick(CateBean.Data data) {
                            tv_cate.setText(data.getCate_name());
                            cateid = data.getId() + "";
                        }
                    });
                    break;
                // The category request was rejected or unparsable; there is no retry, so the
                // upload button stays blocked until a later creation of this activity succeeds.
                case 60:

                    Toast.makeText(UpVideoActivity.this, cateBean == null ? "请求失败" : cateBean.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    //上传视频
    private void uploadPic() {
        // Uploads each path in imagePaths as a multipart file. The picker allows one video, so
        // this is normally a single request, and each successful reply sends message 9 once.
        try {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    for (int i = 0; i < imagePaths.size(); i++) {
                        Map<String, Object> conditionMut = new HashMap<>();
                        File[] files = new File[1];
                        File file = new File(imagePaths.get(i));
                        files[0] = file;
                        conditionMut.put("image", files[0]);

                        // uploadMoreFile only builds the call; enqueue runs it on OkHttp's
                        // threads, which is why both callbacks reach the UI only through handler.
                        Call call = uploadMoreFile(conditionMut);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e("TAG", "上传图片返回值onFailure：" + e.toString());

                                try {
                                    // Hides the dialog after one second; message 19 below also
                                    // hides it right away and shows the network toast.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipDialog.hide();
                                        }
                                    }, 1000);
                                }catch (Exception ee){

                                }


                                // 发送消息
                                Message msg2 = handler.obtainMessage(19);
                                handler.sendMessage(msg2);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String responseBody = response.body().string();
                                // A reply that is not JSON leaves videoBean null, which the check
                                // below treats as a failure.
                                try { videoBean = JSON.parseObject(responseBody, DefBean.class); } catch (JSONException e) { videoBean = null; }
                                Log.e("TAG", "返回服务器图片路径：" + responseBody);

                                // Failure needs both checks to miss: a body whose msg is "success"
                                // or whose code is 200 counts as success. For example, code 500
                                // with msg "success" still passes. A body that is not JSON fails.
                                if (videoBean == null || !"success".equals(videoBean.getMsg()) && videoBean.getCode() != 200) {
                                    // Rejected video upload: the dialog closes after two seconds,
                                    // the chain stops, and no further message is sent.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipDialog.hide();
                                        }
                                    }, 2000);

                                    // Toast 只能在主线程显示
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // If videoBean is null, getMsg throws, and the catch
                                            // shows the generic video-upload-failed text instead.
                                            try {
                                                Toast.makeText(UpVideoActivity.this, videoBean.getMsg(), Toast.LENGTH_SHORT).show();
                                            } catch (Exception ee) {
                                                Toast.makeText(UpVideoActivity.this, "视频上传失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                } else {
                                    // A new list holding the server's data field; upload() later
                                    // sends element 0 as the video parameter.
                                    imgs = new ArrayList<>();
                                    imgs.add(videoBean.getData());
                                    // 发送消息
                                    Message msg2 = handler.obtainMessage(9);
                                    handler.sendMessage(msg2);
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

    //上传封面
    private void uploadPic2() {
        // Same single-file upload as uploadPic, applied to the cover list; success sends message
        // 10 instead of 9.
        try {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    for (int i = 0; i < imagePaths2.size(); i++) {
                        Map<String, Object> conditionMut = new HashMap<>();
                        File[] files = new File[1];
                        File file = new File(imagePaths2.get(i));
                        files[0] = file;
                        conditionMut.put("image", files[0]);

                        Call call = uploadMoreFile(conditionMut);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e("TAG", "上传图片返回值onFailure：" + e.toString());
                                // Connection failure on the cover stops the chain through message
                                // 19, which hides the dialog.
                                handler.sendMessage(handler.obtainMessage(19));
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String responseBody = response.body().string();
                                try { coverBean = JSON.parseObject(responseBody, DefBean.class); } catch (JSONException e) { coverBean = null; }
                                Log.e("TAG", "返回服务器图片路径：" + responseBody);

                                // This is the same success rule written the other way round:
                                // either msg "success" or code 200 lets the chain continue.
                                // Otherwise the chain stops here, closing the dialog with the
                                // reply's message.
                                if (coverBean != null && ("success".equals(coverBean.getMsg()) || coverBean.getCode() == 200)) {
                                    // A new list holding the server's data value for the cover,
                                    // read by upload() as element 0.
                                    imgs2 = new ArrayList<>();
                                    imgs2.add(coverBean.getData());
                                    // 发送消息
                                    Message msg2 = handler.obtainMessage(10);
                                    handler.sendMessage(msg2);
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipDialog.hide();
                                            Toast.makeText(UpVideoActivity.this, coverBean == null ? "请求失败" : coverBean.getMsg(), Toast.LENGTH_SHORT).show();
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
        // Builds, but does not run, a multipart POST to Constants.upload with a new client each
        // time. No token header is added, unlike the category and metadata requests.
        OkHttpClient client = new OkHttpClient();// 创建OkHttpClient对象
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Each File value becomes a part named "image" whatever its map key, sent as
            // multipart/form-data with the file's own name; any other value becomes a text field
            // under its key. Both callers pass one "image" file, so the request has one file part.
            if (value instanceof File) {
                File file = (File) value;
                requestBody.addFormDataPart(
                        "image", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
            } else {
                requestBody.addFormDataPart(key, value.toString());
            }
        }
        Request request = new Request.Builder().post(requestBody.build()).url(Constants.upload).build();
        Call call = client.newCall(request);
        return call;
    }


    private void getCate() {
        // The token comes from the "saveInfo" preferences, with "" when none is stored, and is
        // sent as a header.
        SharedPreferences spf = getSharedPreferences("saveInfo", MODE_PRIVATE);
        String token = spf.getString("token", "");

        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The request has an empty JSON-typed body; the category request sends no parameters.
        RequestBody formBody = RequestBody.create(mediaType, "");
        final Request request = new Request.Builder()
                .url(Constants.cate)
                .addHeader("token", token)
                .post(formBody).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                Log.e("TAG333", responseBody + "");
                try { cateBean = JSON.parseObject(responseBody, CateBean.class); } catch (JSONException e) { cateBean = null; }

                // An HTTP status outside 200 to 299, or a body that is not JSON, gives message 60
                // before msg and code are looked at. For example, a 404 with a JSON body still
                // ends at 60.
                if (cateBean == null || response.code() < 200 || response.code() >= 300) {
                    // 发送消息
                    Message msg = handler.obtainMessage(60);
                    handler.sendMessage(msg);
                    return;
                }

                Log.e("TAG", "" + cateBean.getMsg());

                // Same either-or rule as the file uploads: msg "success" or code 200 is enough for
                // message 50.
                if (!"success".equals(cateBean.getMsg()) && cateBean.getCode() != 200) {
                    // 发送消息
                    Message msg = handler.obtainMessage(60);
                    handler.sendMessage(msg);
                } else {
                    // 发送消息
                    Message msg = handler.obtainMessage(50);
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * Last step of the chain. It reads the form fields and the server values from imgs and imgs2,
     * so it must run only after both file uploads succeeded, as messages 9 and 10 ensure.
     */
    private void upload() {
        SharedPreferences spf = getSharedPreferences("saveInfo", MODE_PRIVATE);
        String token = spf.getString("token", "");

        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建一个Request
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody formBody = RequestBody.create(mediaType, "");

        // Any price text other than exactly "0" gives type 1, and "0" gives type 2. For example,
        // "10" gives 1, and "0.0" also gives 1 because only the exact string "0" matches.
        int type = 0;
        String price = et_price.getText().toString();
        if (!price.equals("0")) {
            type = 1;
        } else {
            type = 2;
        }
        // Every field travels in the query string, and the body stays empty. Title, description
        // and price are URI-encoded, while cover, video and cate_id are appended as they are.
        final Request request = new Request.Builder()
                .url(Constants.talent_course
                        + "?title=" + Uri.encode(et_title.getText().toString())
                        + "&cover=" + imgs2.get(0)
                        + "&video=" + imgs.get(0)
                        + "&describe=" + Uri.encode(et_content.getText().toString())
                        + "&price=" + Uri.encode(price)
                        + "&type=" + type
                        + "&cate_id=" + cateid)
                .addHeader("token", token)
                .post(formBody).build();
        // Logs the same query string that was sent, without the base URL.
        Log.e("请求参数", "?title=" + Uri.encode(et_title.getText().toString())
                + "&cover=" + imgs2.get(0)
                + "&video=" + imgs.get(0)
                + "&describe=" + Uri.encode(et_content.getText().toString())
                + "&price=" + Uri.encode(price)
                + "&type=" + type
                + "&cate_id=" + cateid);
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
                // A connection error on the metadata post also goes to message 19.
                handler.sendMessage(handler.obtainMessage(19));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                Log.e("TAG333", responseBody + "");
                try { courseBean = JSON.parseObject(responseBody, DefBean.class); } catch (JSONException e) { courseBean = null; }

                // An HTTP status outside 200 to 299, or an unparsable body, gives message 30, and
                // the handler then shows the request-failed text when courseBean is null.
                if (courseBean == null || response.code() < 200 || response.code() >= 300) {
                    // 发送消息
                    Message msg = handler.obtainMessage(30);
                    handler.sendMessage(msg);
                    return;
                }

                Log.e("TAG", "" + courseBean.getMsg());

                // With a 2xx reply, msg "success" or code 200 ends the chain with message 20;
                // anything else gives message 30 with the server's msg.
                if (!"success".equals(courseBean.getMsg()) && courseBean.getCode() != 200) {
                    // 发送消息
                    Message msg = handler.obtainMessage(30);
                    handler.sendMessage(msg);
                } else {
                    // 发送消息
                    Message msg = handler.obtainMessage(20);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open; otherwise back
        // closes it.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the activity leaves the foreground, so playback does not
        // continue behind other screens.
        JZVideoPlayer.releaseAllVideos();
    }
}
