/*
 * Collects a sign-up form (name, ID card number, birthday, education, ethnicity, region, an avatar
 * and two ID card photos) and submits it with an invitation code passed in by the launching
 * Intent. At creation it fetches the education and ethnicity lists and turns them into pickers.
 * Each picked photo is uploaded at once, and the server path that comes back is kept for the final
 * request. Submitting requires all three stored paths and every field to be filled. The form then
 * goes out as URL query parameters on an empty POST, and success opens SQRZActivity2. Network
 * callbacks run off the UI thread and report back through the handler by message code.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.example.mamizhiyi.adapter.ImageListAdapter;
import com.example.mamizhiyi.bean.ABean;
import com.example.mamizhiyi.bean.CBean;
import com.example.mamizhiyi.bean.EduBean;
import com.example.mamizhiyi.bean.NationBean;
import com.example.mamizhiyi.bean.PBean;
import com.example.mamizhiyi.utils.Constants;
import com.example.mamizhiyi.utils.GlideLoader;
import com.example.mamizhiyi.utils.LocalParseUtils;
import com.example.mamizhiyi.utils.OnAddressCallBackListener;
import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Receives the region chosen in the address dialog through OnAddressCallBackListener, which stores
 * the selection in pid/cid/aid for the submit request.
 */
public class SQRZActivity extends Activity implements OnAddressCallBackListener {
    private LocalParseUtils localParseUtils;
    private EditText et_name,et_card;
    private TextView tv_date,tv_address,tv_edu,tv_nation;
    private LinearLayout ll_photo;
    private RecyclerView rv_list;
    private ImageView iv_cardphoto,iv_cardphoto2;
    /**
     * Parsed replies: imageBean, imageBean2 and imageBean3 hold the upload replies for the avatar,
     * front and back photos, and submitBean holds the submit reply that the failure toast reads.
     */
    private DefBean imageBean,imageBean2,imageBean3,submitBean;
    private EduBean eduBean;
    private NationBean nationBean;
    /**
     * Invitation code taken from the launching Intent and sent as nanny_agent_id; it is never null
     * after onCreate, and submitting is refused while it is empty.
     */
    private String codes="";
    private String nationid;
    /**
     * Local file paths chosen in each picker: imagePaths for the avatar (request 1000),
     * imagePaths2 for the front photo (2000) and imagePaths3 for the back photo (3000). Each list
     * is handed back to the picker so it can show the previous choice.
     */
    private ArrayList<String> imagePaths=new ArrayList<>();
    private ArrayList<String> imagePaths2=new ArrayList<>();
    private ArrayList<String> imagePaths3=new ArrayList<>();
    /**
     * Server ids for the chosen education and region; they start empty and are filled only by the
     * picker and address callbacks.
     */
    private String eduid="";
    private String pid="";
    private String cid="";
    private String aid="";
    //返回的图片路径
    private ArrayList<String> imgs=new ArrayList<>();
    private ArrayList<String> imgs2=new ArrayList<>();
    private ArrayList<String> imgs3=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqrz);
        TextView tv_next=findViewById(R.id.tv_next);
        et_name=findViewById(R.id.et_name);
        RelativeLayout rl_edu=findViewById(R.id.rl_edu);
        et_card=findViewById(R.id.et_card);
        ll_photo=findViewById(R.id.ll_photo);
        tv_address=findViewById(R.id.tv_address);
        iv_cardphoto=findViewById(R.id.iv_cardphoto);
        iv_cardphoto2=findViewById(R.id.iv_cardphoto2);
        RelativeLayout rl_date=findViewById(R.id.rl_date);
        RelativeLayout rl_nation=findViewById(R.id.rl_nation);
        tv_nation=findViewById(R.id.tv_nation);
        RelativeLayout rl_address=findViewById(R.id.rl_address);
        tv_edu=findViewById(R.id.tv_edu);
        tv_date=findViewById(R.id.tv_date);
        rv_list=findViewById(R.id.rv_list);

        // getStringExtra returns null when the extra is absent, so it is replaced with an empty
        // string; Log.e on the next line also needs a non-null message.
        codes=getIntent().getStringExtra("codes");
        if (codes==null){
            codes="";
        }
        Log.e("邀请码：",codes);
        // The three picker launches differ only in the list they restore and the request code;
        // onActivityResult uses that code to decide which image slot the result fills.
        iv_cardphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.getInstance()
                        .setTitle("图片选择器")//设置标题
                        .showCamera(true)//设置是否显示拍照按钮
                        .showImage(true)//设置是否展示图片
                        .showVideo(false)//设置是否展示视频
                        .setSingleType(true)//设置图片视频不能同时选择
                        .setMaxCount(1)//设置最大选择图片数目
                        .setImagePaths(imagePaths2)//保存上一次选择图片的状态，如果不需要可以忽略
                        .setImageLoader(new GlideLoader()) //设置自定义图片加载器
                        .start(SQRZActivity.this, 2000);
            }
        });
        iv_cardphoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.getInstance()
                        .setTitle("图片选择器")//设置标题
                        .showCamera(true)//设置是否显示拍照按钮
                        .showImage(true)//设置是否展示图片
                        .showVideo(false)//设置是否展示视频
                        .setSingleType(true)//设置图片视频不能同时选择
                        .setMaxCount(1)//设置最大选择图片数目
                        .setImagePaths(imagePaths3)//保存上一次选择图片的状态，如果不需要可以忽略
                        .setImageLoader(new GlideLoader()) //设置自定义图片加载器
                        .start(SQRZActivity.this, 3000);
            }
        });
        // Submit button: checks that the three photos have uploaded, then checks the text fields,
        // and shows the same toast whichever check fails.
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("图片们",imgs.size()+"--"+imgs2.size()+"--"+imgs3.size()+"--"+codes);
                // A non-empty imgs list means the server has already answered with a stored path,
                // not just that a photo was picked. upLoad relies on this because it reads element
                // 0 of all three lists.
                if (imgs.size()>0&&
                imgs2.size()>0&&
                imgs3.size()>0){
                    // Every display field and the invitation code must be non-empty. Birthday,
                    // education, region and ethnicity are set only by their pickers, so a filled
                    // label shows that a choice was made.
                    if (et_card.getText().toString()==null||et_card.getText().toString().equals("")||
                    et_name.getText().toString()==null||et_name.getText().toString().equals("")||
                    tv_date.getText().toString()==null||tv_date.getText().equals("")||
                    tv_edu.getText().toString()==null||tv_edu.getText().toString().equals("")||
                    tv_address.getText().toString()==null||tv_address.getText().toString().equals("")||
                    tv_nation.getText().toString()==null||tv_nation.getText().toString().equals("")||
                    codes==null||codes.equals("")){
                        Toast.makeText(SQRZActivity.this,"请完善入驻信息",Toast.LENGTH_SHORT).show();
                    }else {
                        upLoad();
                    }
                }else {
                    Toast.makeText(SQRZActivity.this,"请完善入驻信息",Toast.LENGTH_SHORT).show();
                }
             }
        });
        rl_nation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localParseUtils.showSignPicker2();
            }
        });
        rl_edu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localParseUtils.showSignPicker();
            }
        });
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localParseUtils.showAddressDialog(SQRZActivity.this,SQRZActivity.this);
            }
        });
        // The click listeners above use localParseUtils, but they run only after onCreate returns,
        // and by then it has been assigned here. The address data and the date picker are prepared
        // before any dialog can be opened.
        localParseUtils=LocalParseUtils.getInstance(getApplicationContext());
        localParseUtils.initAddressData();
        localParseUtils.initTimePicker(SQRZActivity.this);
        rl_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen date string goes straight into tv_date, and upLoad later sends it as
                // the birthday parameter.
                localParseUtils.showTimeDialog(v, new LocalParseUtils.OnItemClickListener() {
                    @Override
                    public void onClick(String date) {
                        tv_date.setText(date);
                    }
                });
            }
        });
        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker.getInstance()
                        .setTitle("图片选择器")//设置标题
                        .showCamera(true)//设置是否显示拍照按钮
                        .showImage(true)//设置是否展示图片
                        .showVideo(false)//设置是否展示视频
                        .setSingleType(true)//设置图片视频不能同时选择
                        .setMaxCount(1)//设置最大选择图片数目
                        .setImagePaths(imagePaths)//保存上一次选择图片的状态，如果不需要可以忽略
                        .setImageLoader(new GlideLoader()) //设置自定义图片加载器
                        .start(SQRZActivity.this, 1000);
            }
        });
        // Both lists are requested in parallel. Their replies arrive in any order as handler
        // messages 1/0 and 3/4, and only then do the education and ethnicity pickers get their
        // data.
        getEDU();
        getNation();
    }
    /**
     * Fetches the ethnicity list. It posts an empty JSON body with the saved token header and
     * reports message 3 on success or 4 on failure.
     */
    private void getNation() {
        SharedPreferences preferences=getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        // When no token has been saved, the header is sent with an empty value rather than being
        // left out.
        String token=preferences.getString("token","");

        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url(Constants.nationlist)
                .addHeader("token", token)
                .post(body)
                .build();
        Call call = client.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread. For that reason the UI is never
        // touched here; the result is parked in a field and a handler message is sent.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is only logged and sends no handler message, so the
                // ethnicity picker simply never gets data.
                Log.d("TAG222", "onFailure：" + e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed before the status check, so a non-2xx reply is still parsed
                // (to null when it is not JSON).
                String result=response.body().string();
                Log.e("TAG333",""+result);
                // Malformed JSON leaves nationBean null, and the failure branch below then shows a
                // generic toast instead of the server's message.
                try { nationBean=JSON.parseObject(result,NationBean.class); } catch (JSONException e) { nationBean=null; }
                if (nationBean!=null&&response.code()>=200&&response.code()<300) {
                    Log.e("TAG", ""+nationBean.getMsg());
                    // A reply counts as success when either msg equals "success" or code equals
                    // 200. For example, code 200 with msg "ok" still succeeds.
                    if ("success".equals(nationBean.getMsg()) || nationBean.getCode() == 200) {
                        Message msg = handler.obtainMessage(3);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(4);
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(4);
                    handler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * Fetches the education list in the same way as getNation, with messages 1 on success and 0 on
     * failure.
     */
    private void getEDU() {
        SharedPreferences preferences=getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token=preferences.getString("token","");

        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url(Constants.geteducation)
                .addHeader("token", token)
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result=response.body().string();
                Log.e("TAG333",""+result);
                // The parsed reply is kept in eduBean because handler case 1 reads its list and
                // case 0 reads its msg for the toast.
                try { eduBean=JSON.parseObject(result,EduBean.class); } catch (JSONException e) { eduBean=null; }
                if (eduBean!=null&&response.code()>=200&&response.code()<300) {
                    Log.e("TAG", ""+eduBean.getMsg());
                    if ("success".equals(eduBean.getMsg()) || eduBean.getCode() == 200) {
                        Message msg = handler.obtainMessage(1);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(0);
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(0);
                    handler.sendMessage(msg);
                }

            }
        });
    }

    // 对查询参数值进行URL编码，防止输入中的特殊字符改写其他参数
    private static String encode(String value) {
        // Encodes with form rules, so "a b&c" becomes "a+b%26c" and an ampersand cannot start a
        // new parameter. UTF-8 is a charset every Java platform must support, so the fallback
        // below is not reached in practice.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Sends the finished form. Every value is a query parameter on Constants.update, and the POST
     * body is empty. The caller must make sure imgs, imgs2 and imgs3 each hold an element, or
     * get(0) throws IndexOutOfBoundsException.
     */
    private void upLoad() {
        SharedPreferences preferences=getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token=preferences.getString("token","");

        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

        // Free-text fields and the invitation code go through encode. The ids and the server image
        // paths are appended as they are.
        String params="?nanny_name="+encode(et_name.getText().toString())
                +"&birthday="+encode(tv_date.getText().toString())
                +"&card_sn="+encode(et_card.getText().toString())
                +"&nanny_education_id="+eduid
                +"&province="+pid
                +"&city="+cid
                +"&region="+aid
                +"&nanny_nation="+encode(tv_nation.getText().toString())
                +"&nanny_avatar="+imgs.get(0)
                +"&card_positive="+imgs2.get(0)
                +"&card_back="+imgs3.get(0)
                +"&nanny_agent_id="+encode(codes);
        // The request carries the saved token header, so the server can tell which account is
        // submitting.
        Request request = new Request.Builder()
                .url(Constants.update+params)
                .addHeader("token", token)
                .post(RequestBody.create(mediaType, ""))
                .build();
        Log.e("请求参数",params);
        Call call = client.newCall(request);
        // Both the failure and the rejection paths end in message 30. Only message 20 leaves this
        // screen.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
                // Clearing submitBean makes the toast for message 30 show the generic text rather
                // than a message from an earlier reply.
                submitBean=null;
                handler.sendMessage(handler.obtainMessage(30));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result=response.body().string();
                Log.e("TAG333",""+result);
                // Replies are parsed as DefBean; its msg and code fields decide success just as in
                // the two list requests.
                try { submitBean=JSON.parseObject(result,DefBean.class); } catch (JSONException e) { submitBean=null; }
                if (submitBean!=null&&response.code()>=200&&response.code()<300) {
                    Log.e("TAG", ""+submitBean.getMsg());
                    if ("success".equals(submitBean.getMsg()) || submitBean.getCode() == 200) {
                        Message msg = handler.obtainMessage(20);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(30);
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = handler.obtainMessage(30);
                    handler.sendMessage(msg);
                }

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request codes 1000, 2000 and 3000 match the avatar, front-card and back-card picker
        // launches. Results with any other code or with a cancelled result are ignored.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            //返回已选择图片数据
            imagePaths = data.getStringArrayListExtra("selectItems");
            if (imagePaths.size() > 0) {//存在结果
                // The avatar slot swaps the add button for a three-column grid preview. The two
                // card slots instead load the photo into the ImageView that was tapped.
                ll_photo.setVisibility(View.GONE);
                ImageListAdapter imageListAdapter = new ImageListAdapter(this, imagePaths, imagePaths.size());
                GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
                rv_list.setLayoutManager(layoutManager);
                rv_list.setVisibility(View.VISIBLE);
                rv_list.setAdapter(imageListAdapter);
                // Uploading starts right away. imgs is emptied and filled again only when the
                // server answers, so a failed re-pick does not submit the earlier image.
                imgs=new ArrayList<>();
                uploadPic();
            }

        }else  if (requestCode == 2000 && resultCode == RESULT_OK) {
            //返回已选择图片数据
            imagePaths2 = data.getStringArrayListExtra("selectItems");
            // Glide shows icon_image_error if the local file cannot be decoded, but the upload
            // below is started either way.
            if (imagePaths2.size() > 0) {//存在结果
                Glide.with(SQRZActivity.this)
                        .load(imagePaths2.get(0))
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_cardphoto);
                // The stored path is cleared before the new upload, for the same reason given for
                // imgs above.
                imgs2=new ArrayList<>();
                uploadPic2();
            }
        }else  if (requestCode == 3000 && resultCode == RESULT_OK) {
            //返回已选择图片数据
            imagePaths3 = data.getStringArrayListExtra("selectItems");
            if (imagePaths3.size() > 0) {//存在结果
                Glide.with(SQRZActivity.this)
                        .load(imagePaths3.get(0))
                        .error(R.mipmap.icon_image_error)
                        .dontAnimate()
                        .into(iv_cardphoto2);
                imgs3=new ArrayList<>();
                uploadPic3();
            }

        }
    }
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast.
     */
    private long firstTime=0;
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Double-press to leave: a second back press within 2000 ms finishes the activity. For
        // example, presses at t=10000 and t=11500 differ by 1500, so the second one finishes; a
        // press at t=12500 instead differs by 2500 and only shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                // After finish(), the code falls through to super.onKeyUp, so the base class still
                // sees this key release.
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onAddress(String provinceName, String cityName, String areaName) {
        Log.e("TAG",provinceName+cityName+areaName);
    }

    @Override
    public void onAddress(PBean.Data provinceBean, CBean.Data cityBean, ABean.Data areaBean) {
        // Shows the region as "province-city-area" and keeps the three ids as strings for the
        // province, city and region parameters.
        Log.e("TAG",provinceBean.getName()+"-"+cityBean.getName()+"-"+areaBean.getName());
        tv_address.setText(provinceBean.getName()+"-"+cityBean.getName()+"-"+areaBean.getName());
        pid=""+provinceBean.getId();
        cid=""+cityBean.getId();
        aid=""+areaBean.getId();

    }

    /**
     * Uploads the chosen avatar on a new thread and stores the returned server path in imgs. The
     * outer try only catches errors from creating or starting the thread, not from the upload
     * callbacks.
     */
    private void uploadPic() {
        try {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Each path is posted on its own call. Each successful reply replaces imgs
                    // with a one-element list, so only the last answer to arrive is kept.
                    for (int i = 0; i < imagePaths.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("image", new File(imagePaths.get(i)));
                        // uploadMoreFile only builds the Call; enqueue runs it asynchronously, so
                        // the loop does not wait for replies.
                        SQRZActivity.uploadMoreFile(map).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e("TAG","上传图片返回值onFailure：" + e.toString());
                            }

                            @Override
                            public void onResponse(Call call,final Response response) throws IOException {
                                String result = response.body().string();
                                // Success uses the same msg/code rule as the other requests, and
                                // the data field is taken to be the stored image path that upLoad
                                // sends as nanny_avatar.
                                try { imageBean=JSON.parseObject(result,DefBean.class); } catch (JSONException e) { imageBean=null; }
                                Log.e("TAG","返回服务器图片路径："+result);
                                if (imageBean!=null&&("success".equals(imageBean.getMsg())||imageBean.getCode()==200)) {
                                    // A fresh list replaces imgs rather than being appended to it,
                                    // so at most one avatar path is ever kept.
                                    imgs=new ArrayList<>();
                                    imgs.add(imageBean.getData());
                                    Message message = handler.obtainMessage(9);
                                    handler.sendMessage(message);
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
     * Same flow as uploadPic for the front ID card photo: it reads imagePaths2, writes imgs2 and
     * sends message 10. The stored path becomes card_positive.
     */
    private void uploadPic2() {
        try {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // The loop runs once per picked path, and with setMaxCount(1) that means at
                    // most once.
                    for (int i = 0; i < imagePaths2.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("image", new File(imagePaths2.get(i)));
                        SQRZActivity.uploadMoreFile(map).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e("TAG","上传图片返回值onFailure：" + e.toString());
                            }

                            @Override
                            public void onResponse(Call call,final Response response) throws IOException {
                                String result = response.body().string();
                                // The server reply is kept in imageBean2, separate from the other
                                // two slots, so uploads that overlap do not overwrite each other's
                                // replies.
                                try { imageBean2=JSON.parseObject(result,DefBean.class); } catch (JSONException e) { imageBean2=null; }
                                Log.e("TAG","返回服务器图片路径："+result);
                                if (imageBean2!=null&&("success".equals(imageBean2.getMsg())||imageBean2.getCode()==200)) {
                                    imgs2=new ArrayList<>();
                                    imgs2.add(imageBean2.getData());
                                    Message message = handler.obtainMessage(10);
                                    handler.sendMessage(message);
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
     * Same flow for the back ID card photo: it reads imagePaths3, writes imgs3 and sends message
     * 11. The stored path becomes card_back.
     */
    private void uploadPic3() {
        try {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // A failed upload is only logged, so imgs3 stays empty and the submit check
                    // keeps refusing until a new pick uploads.
                    for (int i = 0; i < imagePaths3.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("image", new File(imagePaths3.get(i)));
                        SQRZActivity.uploadMoreFile(map).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e("TAG","上传图片返回值onFailure：" + e.toString());
                            }

                            @Override
                            public void onResponse(Call call,final Response response) throws IOException {
                                String result = response.body().string();
                                try { imageBean3=JSON.parseObject(result,DefBean.class); } catch (JSONException e) { imageBean3=null; }
                                Log.e("TAG","返回服务器图片路径："+result);
                                if (imageBean3!=null&&("success".equals(imageBean3.getMsg())||imageBean3.getCode()==200)) {
                                    imgs3=new ArrayList<>();
                                    imgs3.add(imageBean3.getData());
                                    Message message = handler.obtainMessage(11);
                                    handler.sendMessage(message);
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
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views. Message codes: 1/0 are the education list success and failure, 3/4 the
     * ethnicity list, 20/30 the submit, and 9/10/11 the photo uploads.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Cases 0, 4 and 30 wrap the toast in a try, and a null bean falls back to the generic
            // text.
            switch (msg.what){
                case 0:
                    try {
                        Toast.makeText(SQRZActivity.this,eduBean==null?"请求失败":eduBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        Log.e("学历异常",e.toString());
                    }
                    break;
                case 1:

                    // Case 1 is only sent after eduBean has parsed and passed the success check,
                    // so it is non-null here.
                    List<EduBean.Data> list=eduBean.getData();
                  // The picker keeps the callback, which fills tv_edu and eduid when an education
                  // level is chosen.
                  localParseUtils.initSignOptionsPicker(SQRZActivity.this,eduBean.getData(), new LocalParseUtils.OnItemClickListener2() {
                      @Override
                      public void onClick(EduBean.Data data) {
                          tv_edu.setText(data.getEducation_name());
                          eduid=""+data.getId();
                      }
                  });
                    break;
                case 3:
                    // The ethnicity picker fills tv_nation with the shown name. The submit request
                    // sends that text as nanny_nation, not nationid.
                    List<NationBean.Data> list2=nationBean.getData();
                    localParseUtils.initSignOptionsPicker2(SQRZActivity.this, list2, new LocalParseUtils.OnItemClickListener3() {
                        @Override
                        public void onClick(NationBean.Data data) {
                            tv_nation.setText(data.getMzname());
                            nationid=""+data.getId();
                        }
                    });
                    break;
                case 4:
                    try {
                        Toast.makeText(SQRZActivity.this,nationBean==null?"请求失败":nationBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        Log.e("民族异常",e.toString());
                    }
                    break;
                case 20:
                    // A successful submit moves on to SQRZActivity2. This screen is finished, so
                    // going back does not return to the filled-in form.
                    startActivity(new Intent(SQRZActivity.this,SQRZActivity2.class));
                    finish();
                    break;
                case 30:
                    try {
                        Toast.makeText(SQRZActivity.this,submitBean==null?"请求失败":submitBean.getMsg(),Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        Log.e("提交异常",e.toString());
                    }
                    break;
            }
        }
    };
    /**
     * Builds, but does not run, a multipart POST to Constants.upload. The caller enqueues it.
     * Unlike the other requests, it adds no token header.
     */
    public static Call uploadMoreFile(Map<String, Object> postParams){
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);
        // File values become file parts, and any other value becomes a text field under its own
        // key.
        for (Map.Entry<String, Object> entry : postParams.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof File) {
                // 处理文件 --> Object 如果是文件类型
                File file = (File) value;
                // The part name is always "image", whatever the map key is, and the file's own
                // name is sent as the filename.
                requestBody.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
            } else {
                // 处理表单字段 --> Object 不是文件类型
                requestBody.addFormDataPart(key, value.toString());
            }
        }
        // 创建Post请求
        Request request = new Request.Builder().post(requestBody.build()).url(Constants.upload).build();
        // 返回 请求后的 Call对象
        return client.newCall(request);
    }

    /**
     * An empty override; pointer-capture changes have no effect on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
