/*
 * Lets the user pick one video, compress it, and submit it in two network steps. Picking opens a
 * picker, and onActivityResult keeps the chosen path in imagePaths and shows it in the player. It
 * then compresses the video on a worker thread and swaps in the compressed path through message 1.
 * Tapping upload sends message 10, which shows a loading dialog and posts the file as multipart
 * form data. A good reply stores the returned server path in imgs and sends message 9, and that
 * message calls upload() to send the path to the update endpoint. Every network callback reports
 * back through the handler's message codes rather than touching views directly.
 */
package com.example.mamizhiyi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.example.mamizhiyi.utils.Constants;
import com.example.mamizhiyi.utils.GlideLoader;
import com.example.mamizhiyi.wxapi.WxLogin;
import com.iceteck.silicompressorr.SiliCompressor;
import com.lcw.library.imagepicker.ImagePicker;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SQRZActivity3 extends Activity {
    /**
     * Local paths of the chosen video. The picker result replaces the whole list, and element 0 is
     * later swapped for the compressed file's path.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Server-side paths returned by the file upload. upload() reads only element 0, so the list
     * must be filled before message 9 is sent.
     */
    private ArrayList<String> imgs = new ArrayList<>();
    private ImageView iv_selvideo;
    private JZVideoPlayerStandard vv_video;
    /**
     * Parsed reply of the update call. It is null after a network error or a body that is not
     * valid JSON, and message 8 then shows a generic failure text.
     */
    private DefBean updateBean;
    /**
     * Parsed reply of the file upload. It is written on an OkHttp worker thread and read on the
     * main thread by the error toast.
     */
    private DefBean uploadBean;
    private QMUITipDialog tipDialog;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means there has
     * been none yet.
     */
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqrz3);
        TextView tv_upload = findViewById(R.id.tv_upload);
        iv_selvideo = findViewById(R.id.iv_selvideo);
        vv_video = findViewById(R.id.vv_video);
        // Opens the picker for a single video, with the camera allowed. Request code 1000 is the
        // one onActivityResult matches, and passing imagePaths lets the picker mark what is
        // already chosen.
        iv_selvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePicker.getInstance()
                        .setTitle("视频选择器")//设置标题
                        .showCamera(true)//设置是否显示拍照按钮
                        .showImage(false)//设置是否展示图片
                        .showVideo(true)//设置是否展示视频
                        .setSingleType(true)//设置是否单一类型选取（不能同时选择图片和视频，默认表现为同时可选）
                        .setMaxCount(1)//设置最大选择数量
                        .setImagePaths(imagePaths)//设置当前已选中的图片path集合
                        .setImageLoader(new GlideLoader())//设置自定义图片加载器，该loader需继承自ImageLoader
                        .start(SQRZActivity3.this, 1000);
            }
        });
        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An upload needs at least one picked video; otherwise a hint asks the user to
                // complete the form. The work goes through message 10 so that the dialog and the
                // upload start on the handler's thread.
                if (imagePaths.size() > 0) {
                    Message msg = handler.obtainMessage(10);
                    handler.sendMessage(msg);
                } else {
                    Toast.makeText(SQRZActivity3.this, "请完善入驻信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Central dispatcher for this screen. It is created with no Looper argument while the activity
     * is constructed, so it runs on the main thread, and background callbacks hand their results
     * to it. Codes: 1 compressed path, 7 update accepted, 8 update failed, 9 file uploaded, 10
     * start upload, 19 file upload network error.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The compressor returns the new file's path. Replacing element 0 makes a
                    // later upload send the smaller file instead of the original.
                    String newPath = (String) msg.obj;
                    Log.e("新路径", newPath);
                    imagePaths.set(0, newPath);
                    break;
                case 7:
                    // The loading dialog is closed before the screen is left. finish() keeps back
                    // from returning to this form.
                    if (tipDialog != null) tipDialog.dismiss();
                    Intent intent = new Intent(SQRZActivity3.this, UpSuccessActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 8:
                    try {
                        // updateBean is null after a network error or an unparsable body, so a
                        // generic text is shown; otherwise the server's own message appears.
                        Toast.makeText(SQRZActivity3.this, updateBean == null ? "请求失败" : updateBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {

                    }
                    break;
                case 10: //开始上传
                    try {
                        // Any earlier dialog is dismissed before a new one replaces the reference,
                        // so only one loading dialog is up at a time.
                        if (tipDialog != null) tipDialog.dismiss();
                        tipDialog = new QMUITipDialog.Builder(SQRZActivity3.this)
                                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                                .setTipWord("正在上传").create();
                        tipDialog.show();
                    } catch (Exception e) {

                    }
                    uploadPic();
                    break;
                case 9:
                    try {
                        // The dialog is hidden, not dismissed, one second later, while upload()
                        // starts the second request at once.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tipDialog.hide();
                            }
                        }, 1000);
                    } catch (Exception e) {

                    }
                    upload();
                    break;
                case 19:
                    Toast.makeText(SQRZActivity3.this, "上传失败,请检查网络", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's own request code with a confirmed choice is handled. A cancelled
        // picker leaves the old selection in place.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            //返回已选择的图片数据
            imagePaths = data.getStringArrayListExtra("selectItems");
            // Compression runs on a plain thread because it blocks, and its output is written to
            // the camera folder. A non-empty result path comes back as message 1, while a null or
            // empty result sends message 0.
            if (imagePaths.size() > 0) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            String filePath = SiliCompressor.with(SQRZActivity3.this).compressVideo(imagePaths.get(0), "/storage/emulated/0/DCIM/Camera/");
                            if (filePath != null && !filePath.equals("")) {
                                Log.e("视频压缩成功", "12");
                                Message msg = handler.obtainMessage(1, filePath);
                                handler.sendMessage(msg);
                            } else {
                                Log.e("视频压缩失败", "12");
                                Message msg = handler.obtainMessage(0);
                                handler.sendMessage(msg);
                            }
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                // The player and its thumbnail show the picked original right away, not the
                // compressed copy. The placeholder button is hidden so the preview takes its
                // place, and Glide is given WxLogin.mContext.
                vv_video.setUp(imagePaths.get(0), JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
                vv_video.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(WxLogin.mContext)
                        .load(imagePaths.get(0))
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(vv_video.thumbImageView);
                vv_video.setVisibility(View.VISIBLE);
                iv_selvideo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back needs two presses within 2000 ms to close the screen. Example: a press at t=10000 with
     * firstTime 0 gives 10000 > 2000, so the hint shows and firstTime becomes 10000. A press at
     * t=11500 then gives 1500, so finish() runs. Only the first press is consumed by returning
     * true.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                Toast.makeText(SQRZActivity3.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Second step: sends the uploaded video's server path and an examine_status of 0 to the update
     * endpoint. Both values go in the query string, and the body is an empty JSON post. The stored
     * token, or an empty string if none was saved, goes in a header. The outcome returns as
     * message 7 on success and message 8 otherwise.
     */
    private void upload() {
        SharedPreferences preferences = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token = preferences.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // imgs must already hold the path set by uploadPic's reply before message 9 triggers this
        // call.
        String params = "?personal_video=" + imgs.get(0) + "&examine_status=" + 0;
        Request requestin = new Request.Builder()
                .url(Constants.update + params)
                .addHeader("token", token)
                .post(RequestBody.create(mediaType, ""))
                .build();
        Log.w("请求数据", params);
        client.newCall(requestin).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
                updateBean = null;
                handler.sendMessage(handler.obtainMessage(8));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String rest = response.body().string();
                Log.e("TAG333", rest + "");
                // A body that is not JSON leaves updateBean null rather than letting the exception
                // escape the callback.
                try { updateBean = JSON.parseObject(rest, DefBean.class); } catch (JSONException e) { updateBean = null; }
                // Success needs a parsed body, a 2xx status, and either msg "success" or code 200.
                // Every other combination is reported through message 8.
                if (updateBean != null && response.code() >= 200 && response.code() < 300) {// 是否响应成功
                    Log.e("TAG", "" + updateBean.getMsg());
                    if ("success".equals(updateBean.getMsg()) || updateBean.getCode() == 200) {
                        Message msg = handler.obtainMessage(7);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(8);
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(8);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * First step: posts each picked path as its own multipart request from a plain thread, each
     * call enqueued asynchronously. The picker allows one video, so one request and at most one
     * message 9 follow. Each successful reply replaces imgs with its own data and starts an
     * update.
     */
    private void uploadPic() {
        try {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    for (int i = 0; i < imagePaths.size(); i++) {
                        Map<String, Object> fileMap = new HashMap<String, Object>();
                        fileMap.put("image", new File(imagePaths.get(i)));
                        SQRZActivity3.uploadMoreFile(fileMap).enqueue(new Callback() {
                            @Override
                            public void onFailure(final Call call, final IOException e) {
                                Log.e("TAG", "上传图片返回值onFailure：" + e.toString());
                                try {
                                    // The loading dialog is hidden a second later, and message 19
                                    // shows a network-failure toast.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipDialog.hide();
                                        }
                                    }, 1000);
                                } catch (Exception ex) {

                                }
                                Message msg = handler.obtainMessage(19);
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String resultxxl = response.body().string();
                                try { uploadBean = JSON.parseObject(resultxxl, DefBean.class); } catch (JSONException e) { uploadBean = null; }
                                Log.e("TAG", "返回服务器图片路径：" + resultxxl);
                                // This uses the same success rule as the update call. A fresh list
                                // holds only this reply's server path before message 9 hands over
                                // to upload().
                                if (uploadBean != null && ("success".equals(uploadBean.getMsg()) || uploadBean.getCode() == 200)) {
                                    imgs = new ArrayList<>();
                                    imgs.add(uploadBean.getData());
                                    Message msg = handler.obtainMessage(9);
                                    handler.sendMessage(msg);
                                } else {
                                    // On a rejected upload the dialog stays up for two seconds
                                    // while the server's message is shown.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            tipDialog.hide();
                                        }
                                    }, 2000);
                                    // Toasts need the main thread; this callback runs on an OkHttp worker
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // uploadBean may be null after a parse failure, so the
                                            // exception path falls back to a fixed failure text.
                                            try {
                                                Toast.makeText(SQRZActivity3.this, uploadBean.getMsg(), Toast.LENGTH_SHORT).show();
                                            } catch (Exception e) {
                                                Toast.makeText(SQRZActivity3.this, "视频上传失败", Toast.LENGTH_SHORT).show();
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
     * Builds, but does not start, a multipart POST to the upload endpoint; the caller enqueues the
     * returned Call. Each File value becomes a part named "image" with the file's own name,
     * whatever its map key. Any other value becomes a text field under its key, using toString().
     */
    public static Call uploadMoreFile(Map<String, Object> objectMap) {
        OkHttpClient client = new OkHttpClient(); //创建okHttpClient对象
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        Iterator<Map.Entry<String, Object>> iterator = objectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object o = entry.getValue();
            if (o instanceof File) {
                File file = (File) o;
                builder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
            } else {
                builder.addFormDataPart(key, o.toString());
            }
        }
        Request request = new Request.Builder()
                .post(builder.build())
                .url(Constants.upload)
                .build();        //创建Request 对象
        return client.newCall(request);
    }


}
