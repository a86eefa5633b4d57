/*
 * Collects a feedback form (one of four topics, a text of at least 15 characters and up to six
 * optional images) and posts it to the feedback endpoint. With images, uploadPic sends each file
 * to the upload endpoint on its own call. The returned server paths gather in imgs, and message 9
 * on the main-thread handler starts upLoad two seconds later. Without images, upLoad runs at once.
 * The network callbacks report results by setting bean or imgs and posting codes to the handler,
 * which shows a toast and closes the screen on success.
 */
package com.example.mamizhiyi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.mamizhiyi.adapter.ImageListAdapter;
import com.example.mamizhiyi.bean.SuccessBean;
import com.example.mamizhiyi.utils.Constants;
import com.example.mamizhiyi.utils.GlideLoader;
import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class YJFKActivity extends Activity {

    private RecyclerView rv_list;
    private ImageView iv_selpic;
    private Button bt_ok;
    /**
     * Local paths of the chosen images. The picker gets them to preselect the current choice, its
     * result replaces them, and their count decides whether submitting uploads images first.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Label of the checked topic button. It stays empty until one is checked, and an empty value
     * blocks submission.
     */
    String selText="";
    /**
     * Last parsed reply of the feedback call. It is written on OkHttp threads and read by the
     * handler for the failure toast.
     */
    private SuccessBean bean;
    private EditText et_yjdetail;
    /**
     * Filled by the image upload callbacks while holding a lock on the list itself, then sent by
     * upLoad. uploadPic clears it so each new attempt starts empty.
     */
    private ArrayList<String> imgs = new ArrayList<>();//返回的服务器图片路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjfk);
        LinearLayout ll_back = findViewById(R.id.ll_back);
        iv_selpic = findViewById(R.id.iv_selpic);
        rv_list = findViewById(R.id.rv_list);
        RadioGroup group = findViewById(R.id.RadioGroup1);
        RadioButton rb_one = findViewById(R.id.rb_one);
        RadioButton rb_two = findViewById(R.id.rb_two);
        RadioButton rb_three = findViewById(R.id.rb_three);
        RadioButton rb_four = findViewById(R.id.rb_four);
        et_yjdetail = findViewById(R.id.et_yjdetail);
        bt_ok = findViewById(R.id.bt_ok);
        // Checks run in order and stop at the first failure: a topic is chosen, the text is not
        // empty, and the text has at least 15 characters, so a 14-character text shows the length
        // toast. Only after all three pass are images uploaded first or the text sent directly.
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selText==null||selText.equals("")){
                    Toast.makeText(YJFKActivity.this,"请选择反馈问题点",Toast.LENGTH_SHORT).show();
                }else{
                    if(et_yjdetail.getText().toString()==null||et_yjdetail.getText().toString().equals("")){
                        Toast.makeText(YJFKActivity.this,"请补充问题意见",Toast.LENGTH_SHORT).show();
                    }else{
                        if(et_yjdetail.getText().toString().length()<15){
                            Toast.makeText(YJFKActivity.this,"问题意见不可少于15字",Toast.LENGTH_SHORT).show();
                        }else{
                            if(imagePaths.size()>0){
                                uploadPic();
                            }else{
                                upLoad();
                            }
                        }
                    }
                }

            }
        });

        // Copies the checked button's label into selText. An id outside the four cases leaves
        // selText unchanged.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_one:
                        selText = rb_one.getText().toString();
                        break;
                    case R.id.rb_two:
                        selText = rb_two.getText().toString();
                        break;
                    case R.id.rb_three:
                        selText = rb_three.getText().toString();
                        break;
                    case R.id.rb_four:
                        selText = rb_four.getText().toString();
                        break;
                }
            }
        });

        iv_selpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker with request code 1000, which onActivityResult matches. Passing
                // imagePaths preselects the current choice; the camera is offered, video is not,
                // and at most six images can be picked.
                ImagePicker.getInstance()
                        .setTitle("图片选择器")
                        .showCamera(true)
                        .showImage(true)
                        .showVideo(false)
                        .setSingleType(true)
                        .setMaxCount(6)
                        .setImagePaths(imagePaths)
                        .setImageLoader(new GlideLoader())
                        .start(YJFKActivity.this, 1000);
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's OK result is handled, so a cancel keeps the previous selection and
        // views.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            imagePaths = data.getStringArrayListExtra("selectItems");//选择图片集合，路径list
            // An empty result leaves the views as they were, although imagePaths is now the empty
            // list.
            if(imagePaths.size()>0){
                iv_selpic.setVisibility(View.GONE);
                // The count passed is the list size, so every chosen image gets a grid cell. The
                // add button is hidden while the grid shows.
                ImageListAdapter adapter = new ImageListAdapter(YJFKActivity.this,imagePaths,imagePaths.size());
                GridLayoutManager layoutManager = new GridLayoutManager(YJFKActivity.this, 3);//三列
                rv_list.setLayoutManager(layoutManager);
                rv_list.setVisibility(View.VISIBLE);
                rv_list.setAdapter(adapter);
            }
        }
    }

    /**
     * Created as a field on the main thread, so messages sent from OkHttp threads are handled
     * there. Codes: 0 shows the server message, 1 reports success and closes, 9 means every
     * image upload answered with its path.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://失败
                    // Reads the field set by upLoad's response just before it sends 0; it is null
                    // when no reply could be read or an image upload failed, and a reply may lack msg.
                    Toast.makeText(YJFKActivity.this,bean != null && bean.getMsg() != null ? bean.getMsg() : "请求失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1://直接上传
                    Toast.makeText(YJFKActivity.this,"提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 9://先上传图片，再上传内容
                    // A new Timer is made for each message 9. It runs upLoad on its own thread
                    // after 2000 ms, then cancels itself, which ends that thread.
                    Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            upLoad();
                            timer.cancel();
                        }
                    };
                    timer.schedule(timerTask,2000);
                    break;
            }
        }
    };

    /**
     * Sends the topic, the text and the uploaded image paths twice, as a JSON body and as query
     * parameters, with the saved token as a header. The reply decides between handler codes 0 and
     * 1.
     */
    private void upLoad() {
        String imgstr = "";
        // Builds a quoted, comma-separated list for the query. For example, imgs [a, b] gives
        // "a","b" and the query value ["a","b"]; with no images the value is [].
        for(int i=0;i<imgs.size();i++){
            if(i==imgs.size()-1){
                imgstr+="\""+imgs.get(i)+"\"";
            }else{
                imgstr+="\""+imgs.get(i)+"\""+",";
            }
        }
        SharedPreferences read = getSharedPreferences("saveInfo", MODE_PRIVATE);
        // A missing token falls back to an empty string, so the header is still sent.
        String token = read.getString("token","");
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String content = et_yjdetail.getText().toString();
        JSONObject body = new JSONObject();
        body.put("title", selText);
        body.put("content", content);
        body.put("images", imgs);
        String json = body.toJSONString();
        Log.e("图片呦",json);
        HttpUrl url = HttpUrl.parse(Constants.feedback).newBuilder()
                .addQueryParameter("title", selText)
                .addQueryParameter("content", content)
                .addQueryParameter("images", "["+imgstr+"]")
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("token", token)
                .post(RequestBody.create(mediaType, json))
                .build();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
                bean = null;
                Message msg = handler.obtainMessage(0);
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body once. A reply that fastjson cannot parse into SuccessBean
                // leaves bean null.
                String responseText = response.body().string();
                Log.i("数据", responseText);
                try { bean = JSON.parseObject(responseText, SuccessBean.class); } catch (JSONException e) { bean = null; }
                // A non-2xx status or an unreadable body always counts as failure. Otherwise
                // success needs msg "success" or code 200.
                if (bean == null || response.code() < 200 || response.code() >= 300) {
                    Message msg = handler.obtainMessage(0);
                    handler.sendMessage(msg);
                } else {
                    Log.e("TAG",""+bean.getMsg());
                    if ("success".equals(bean.getMsg())|| bean.getCode() == 200) {
                        Message msg = handler.obtainMessage(1);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(0);
                        handler.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Resets imgs and bean, then enqueues one multipart upload per chosen image from a background
     * thread. Each successful callback adds the server path it got back.
     */
    private void uploadPic(){
        imgs.clear();
        bean = null;
        try {
            //一次上传多张照片
            new Thread(){ //同样的，建议另开一个线程处理上传服务器请求
                @Override
                public void run() {
                    super.run();
                    //遍历集合 ，一组一组上传。
                    for (int i =0 ;i < imagePaths.size(); i++){
                        Map<String,Object> m = new HashMap<>();
                        File[] lst = new File[1]; //一次性上传多少张图片
                        lst[0] = new File(imagePaths.get(i));
                        m.put("image",lst[0]); //key和服务器上参数的名字一样
                        uploadMoreFile(m).enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e("TAG", "上传图片返回值onFailure：" + e.toString());
                                // Each failed upload posts its own 0, so several failures give
                                // several toasts. bean stays null during image uploads, so those
                                // toasts show the generic text.
                                Message msg = handler.obtainMessage(0);
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                //上传成功，服务器返回信息，做下一步操作
                                String responseText = response.body().string();
                                // A local bean is used here, so image replies never overwrite the
                                // field the handler reads.
                                SuccessBean bean;
                                try { bean = JSON.parseObject(responseText, SuccessBean.class); } catch (JSONException e) { bean = null; }
                                Log.e("TAG","返回服务器图片路径："+responseText);
                                if (bean != null && ("success".equals(bean.getMsg())|| bean.getCode() == 200)) {
                                    // Callbacks for different images can run at the same time on
                                    // OkHttp threads. The lock keeps the add and the size check
                                    // together, so exactly one callback sees the full count.
                                    synchronized (imgs) {
                                        imgs.add(bean.getData());
                                        // Fires once every image has answered with its path, in
                                        // whatever order they arrive. If any upload fails, message
                                        // 9 is never sent and the text is not submitted.
                                        if (imgs.size() == imagePaths.size()) {//所有照片都已上传。
                                            Message msg = handler.obtainMessage(9);
                                            handler.sendMessage(msg);
                                        }
                                    }
                                } else {
                                    Message msg = handler.obtainMessage(0);
                                    handler.sendMessage(msg);
                                }
                            }
                        });
                    }
                }
            }.start();
        }catch (Exception e){
            System.out.println("异常了："+e.toString());
        }
    }

    /**
     * Builds but does not send a multipart POST to the upload endpoint; the caller enqueues the
     * returned Call. Each File value becomes a part named image whatever its map key, with the
     * file's name as the part's file name. Other values become text parts under their own key.
     */
    public static Call uploadMoreFile(Map<String,Object> m){
        OkHttpClient okHttpClient =  new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM); //表单类型
        for (Map.Entry<String,Object> entry :m.entrySet()){  //要遍历map来取值
            String key = entry.getKey(); //map的key值，和服务器放入的参数对应
            Object value = entry.getValue();
            if (value instanceof File){  //如果是文件，那么要这么进行转化并添加
                File file = (File) value;
                requestBody.addFormDataPart("image",file.getName(), //服务器放入名字
                        RequestBody.create(MediaType.parse("multipart/form-data"),file));
            }else {
                requestBody.addFormDataPart(key,value.toString());
            }
        }
        Request request = new Request.Builder().post(requestBody.build()).url(Constants.upload).build();
        Call call = okHttpClient.newCall(request);
        return call;
    }
}
