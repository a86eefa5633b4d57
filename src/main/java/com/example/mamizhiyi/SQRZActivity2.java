/*
 * Collects the second step of a sign-up form: service tags, other skill tags, training items,
 * years of experience, an examination choice and a confirmation, then posts them and opens
 * SQRZActivity3 on success. onCreate wires the views and starts three background requests. Each
 * OkHttp callback parses its reply with fastjson into a field and posts a numbered message to
 * handler, which runs on the main thread and either fills an option list or shows a toast. The two
 * bottom dialogs read fwOptions and otherOptions each time they open and report choices back
 * through adapter callbacks into fwids, otherids and the labels, while the training grid reports
 * into pxids. upload joins the selected ids into comma lists and sends them as query parameters
 * along with the stored token.
 */
package com.example.mamizhiyi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.example.mamizhiyi.adapter.PXAdapter;
import com.example.mamizhiyi.adapter.ServiceAdapter;
import com.example.mamizhiyi.bean.CPXBean;
import com.example.mamizhiyi.bean.CServiceBean;
import com.example.mamizhiyi.bean.PXBean;
import com.example.mamizhiyi.bean.ServiceBean;
import com.example.mamizhiyi.utils.Constants;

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

public class SQRZActivity2 extends Activity {
    /**
     * Last parsed training reply, read by handler cases 1 and 0. It is set to null when the body
     * is not valid JSON, which case 0 turns into the generic "请求失败" toast.
     */
    private PXBean trainingBean;
    /**
     * expertiseBean holds the service tag reply read by cases 3 and 4; skillBean holds the
     * other-tag reply read by cases 5 and 6.
     */
    private ServiceBean expertiseBean,skillBean;
    /**
     * Reply to upload, read by case 8. It is null when the request failed or the body could not be
     * parsed.
     */
    private DefBean submitBean;
    /**
     * Each label shows the chosen names, each followed by two spaces. A non-empty tv_service is
     * one of the checks before submitting; tv_other is not checked.
     */
    private TextView tv_service,tv_other;
    private EditText et_year;
    private RecyclerView rl_px;
    /**
     * List last reported by the training grid callback, with a selection flag on every item. The
     * submit check only tests its size, so it counts every reported item whether selected or not.
     */
    private List<CPXBean> pxids=new ArrayList<>();
    /**
     * Options shown in the service dialog. otherOptions plays the same role for the other dialog.
     */
    private List<CServiceBean> fwOptions  =new ArrayList<>();
    /**
     * List last reported by the service dialog, reset to empty each time rl_service is tapped.
     * upload keeps only the items flagged selected.
     */
    private List<CServiceBean> fwids=new ArrayList<>();
    /**
     * Same role as fwids for the other-skill dialog, reset each time rl_other is tapped.
     */
    private List<CServiceBean> otherids=new ArrayList<>();
    /**
     * Rebuilt by handler case 5. It stays empty if the skill request fails or has not answered
     * yet.
     */
    private List<CServiceBean> otherOptions  =new ArrayList<>();
    /**
     * "1" for rb_cy and "2" for rb_nocy; empty until one is chosen. Sent as is_examination.
     */
    String tjbg="";
    /**
     * Becomes "1" when rb_qr is checked. No branch sets it back, so it is empty only before the
     * first check. Sent as is_confirm.
     */
    String isconfirm="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqrz2);
        TextView tv_next = (TextView)findViewById(R.id.tv_next);
        RelativeLayout rl_service=(RelativeLayout)findViewById(R.id.rl_service);
        tv_service = (TextView)findViewById(R.id.tv_service);
        et_year=(EditText)findViewById(R.id.et_year);
        RelativeLayout rl_other=(RelativeLayout)findViewById(R.id.rl_other);
        tv_other=(TextView)findViewById(R.id.tv_other);
        rl_px=(RecyclerView)findViewById(R.id.rl_px);
        RadioGroup rg_tj = (RadioGroup)findViewById(R.id.rg_tj);
        RadioGroup rg_confirm = (RadioGroup)findViewById(R.id.rg_confirm);

        // Only rb_qr changes isconfirm; any other checked id leaves it as it was.
        rg_confirm.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_qr:
                        isconfirm="1";
                        break;
                }
            }

        });
        rg_tj.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_cy:
                        tjbg="1";
                        break;
                    case R.id.rb_nocy:
                        tjbg="2";
                        break;
                }
            }

        });

        // Clearing the label and fwids before opening means that, until the dialog reports a new
        // choice, the empty label blocks submitting and upload would send no service ids.
        rl_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_service.setText("");
                fwids=new ArrayList<>();
                setDialog();
            }
        });
        // Same reset-then-open pattern as the service row, for the other-skill dialog.
        rl_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_other.setText("");
                otherids=new ArrayList<>();
                setDialog2();
            }
        });


        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs a non-empty service label, a non-empty reported training list,
                // entered years, an examination choice and a confirmation. Other skills are
                // optional because tv_other is not checked.
                if (tv_service.getText().toString() == null||tv_service.getText().toString().equals("")
                        ||pxids.size()<=0
                        ||et_year.getText().toString() == null||et_year.getText().toString().equals("")
                        ||tjbg.equals("")||isconfirm.equals("")) {
                    Toast.makeText(SQRZActivity2.this,"请完善入驻信息",Toast.LENGTH_SHORT).show();
                }
                else {
                    upload();
                }
            }
        });

        // The three requests run at the same time and their replies can arrive in any order. Each
        // reply fills only its own list through the handler.
        getService();
        getOther();
        getPX();
    }
    /**
     * Time of the back press that last showed the exit toast. It starts at 0, so the first press
     * always exceeds the 2000 ms window and only shows the toast.
     */
    private long firstTime = 0;
    /**
     * 双击退出函数
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Works on key release only. The first back press shows the toast and consumes the event;
        // a second press within 2000 ms finishes the activity. For example, presses at 10000 ms
        // and 11500 ms differ by 1500, so the second one finishes. A press at 12500 instead
        // differs by 2500, so it restarts the window.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                firstTime = secondTime;
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Builds three comma-separated id lists from the flagged items, adds the years text and the
     * two radio choices, and posts an empty JSON body with everything carried in the URL query.
     */
    private void upload() {
        SharedPreferences sp;
        sp = getSharedPreferences("saveInfo", Activity.MODE_PRIVATE);
        // An empty string is used when no token was saved; it is still sent as the token header.
        String token=sp.getString("token","");
        List<String> selectedFwids=new ArrayList<>();
        List<String> selectedOtherids=new ArrayList<>();
        for (CServiceBean item:fwids
        ) {
            if (item.isSelected()) {
                selectedFwids.add(item.getId()+"");
            }
        }
        // An id gets no trailing comma when it equals the last selected id. For example, selected
        // ids 3, 7 and 9 give "3,7,9". With nothing selected the label stays empty and the
        // parameter is sent with no value.
        String territoryLabel="";
        for (String id:selectedFwids
        ) {
            if (id.equals(selectedFwids.get(selectedFwids.size()-1))) {
                territoryLabel=territoryLabel+id;
            }
            else {
                territoryLabel=territoryLabel+id+",";
            }
        }
        // Same filtering as for fwids, applied to the other-skill choices.
        for (CServiceBean item:otherids
        ) {
            if (item.isSelected()) {
                selectedOtherids.add(item.getId()+"");
            }
        }
        String skillsLabel="";
        for (String id:selectedOtherids
        ) {
            if (id.equals(selectedOtherids.get(selectedOtherids.size()-1))) {
                skillsLabel=skillsLabel+id;
            }
            else {
                skillsLabel=skillsLabel+id+",";
            }
        }
        // pxids items use getIsSelected rather than isSelected, but the filtering and joining are
        // the same.
        List<String> selectedPxids=new ArrayList<>();
        for (CPXBean item:pxids
        ) {
            if (item.getIsSelected()) {
                selectedPxids.add(item.getId()+"");
            }
        }
        String trainingExperience="";
        for (String id:selectedPxids
        ) {
            if (id.equals(selectedPxids.get(selectedPxids.size()-1))) {
                trainingExperience=trainingExperience+id;
            }
            else {
                trainingExperience=trainingExperience+id+",";
            }
        }
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Only the years text passes through Uri.encode; the three id lists and the two radio
        // values are appended as they are.
        String params="?territory_label="+territoryLabel+
                "&nanny_experience="+Uri.encode(et_year.getText().toString())+
                "&skills_label="+skillsLabel+"&training_experience="+trainingExperience+
                "&is_examination="+tjbg+"&is_confirm="+isconfirm;
        Request request = new Request.Builder().url(Constants.update+params).addHeader("token",token)
                .post(RequestBody.create(mediaType, ""))
                .build();
        Log.w("请求数据",params);
        // OkHttp runs these callbacks on a background thread, so all UI work is handed to the
        // handler through message codes 7 and 8.
        client.newCall(request).enqueue(new Callback() {//执行任务

            @Override
            public void onFailure(Call call, IOException e) {
                // Sent as a failed submit with no reply to show.
                Log.d("TAG222", "onFailure：" + e.toString());//抓取失败打印信息
                // Clearing submitBean makes case 8 show the generic failure text instead of a
                // stale message from an earlier submit.
                submitBean = null;
                handler.sendMessage(handler.obtainMessage(8));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string; it is then both logged and parsed.
                final String responseStr = response.body().string();//返回JSON字符串
                Log.e("TAG333", responseStr + "");
                try { submitBean = JSON.parseObject(responseStr, DefBean.class); } catch (JSONException e) { submitBean = null; }
                // Success needs a parsed bean and a 2xx status. Within that, msg "success" or code
                // 200 goes to case 7; anything else, including a non-2xx status or a parse
                // failure, goes to case 8.
                if (submitBean != null && response.code()>=200&&response.code()<300) {
                    Log.e("TAG", ""+submitBean.getMsg());
                    if ("success".equals(submitBean.getMsg())||submitBean.getCode()==200) {
                        Message msg = handler.obtainMessage(7);
                        handler.sendMessage(msg);
                    }
                    else {
                        Message msg = handler.obtainMessage(8);
                        handler.sendMessage(msg);
                    }
                }else{
                    Message msg = handler.obtainMessage(8);
                    handler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * 专长标签
     */
    private void getOther() {
        // Fetches the other-skill tags and posts 5 on success or 6 on a failed reply. On a network
        // failure it only logs, so no toast appears and otherOptions stays empty.
        SharedPreferences sp;
        sp = getSharedPreferences("saveInfo", Activity.MODE_PRIVATE);
        String token=sp.getString("token","");
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder().url(Constants.getskill).addHeader("token",token)
                .post(RequestBody.create(mediaType, ""))
                .build();
        client.newCall(request).enqueue(new Callback() {//执行任务

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());//抓取失败打印信息
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseStr = response.body().string();//返回JSON字符串
                Log.e("TAG333", responseStr + "");
                // A body that is not JSON leaves skillBean null, and case 6 then shows the generic
                // failure text.
                try { skillBean = JSON.parseObject(responseStr, ServiceBean.class); } catch (JSONException e) { skillBean = null; }
                if (skillBean != null && response.code()>=200&&response.code()<300) {
                    Log.e("TAG", ""+skillBean.getMsg());
                    if ("success".equals(skillBean.getMsg())||skillBean.getCode()==200) {
                        Message msg = handler.obtainMessage(5);
                        handler.sendMessage(msg);
                    }
                    else {
                        Message msg = handler.obtainMessage(6);
                        handler.sendMessage(msg);
                    }
                }else{
                    Message msg = handler.obtainMessage(6);
                    handler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * 服务标签
     */
    private void getService() {
        // Fetches the service tags and posts 3 or 4, following the same rules as getOther. A
        // network failure only logs, leaving fwOptions empty.
        SharedPreferences sp;
        sp = getSharedPreferences("saveInfo", Activity.MODE_PRIVATE);
        String token=sp.getString("token","");
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder().url(Constants.getexpertise).addHeader("token",token)
                .post(RequestBody.create(mediaType, ""))
                .build();
        client.newCall(request).enqueue(new Callback() {//执行任务

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());//抓取失败打印信息
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseStr = response.body().string();//返回JSON字符串
                Log.e("TAG333", responseStr + "");
                try { expertiseBean = JSON.parseObject(responseStr, ServiceBean.class); } catch (JSONException e) { expertiseBean = null; }
                if (expertiseBean != null && response.code()>=200&&response.code()<300) {
                    Log.e("TAG", ""+expertiseBean.getMsg());
                    if ("success".equals(expertiseBean.getMsg())||expertiseBean.getCode()==200) {
                        Message msg = handler.obtainMessage(3);
                        handler.sendMessage(msg);
                    }
                    else {
                        Message msg = handler.obtainMessage(4);
                        handler.sendMessage(msg);
                    }
                }else{
                    Message msg = handler.obtainMessage(4);
                    handler.sendMessage(msg);
                }

            }
        });
    }
    /**
     * 获取培训
     */
    private void getPX() {
        // Fetches the training items and posts 1 or 0. A network failure only logs, so the grid
        // stays hidden and pxids stays empty, which keeps submitting blocked.
        SharedPreferences sp;
        sp = getSharedPreferences("saveInfo", Activity.MODE_PRIVATE);
        String token=sp.getString("token","");
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder().url(Constants.gettraining).addHeader("token",token)
                .post(RequestBody.create(mediaType, ""))
                .build();
        client.newCall(request).enqueue(new Callback() {//执行任务

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());//抓取失败打印信息
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseStr = response.body().string();//返回JSON字符串
                Log.e("TAG333", responseStr + "");
                try { trainingBean = JSON.parseObject(responseStr, PXBean.class); } catch (JSONException e) { trainingBean = null; }
                if (trainingBean != null && response.code()>=200&&response.code()<300) {
                    Log.e("TAG", ""+trainingBean.getMsg());
                    if ("success".equals(trainingBean.getMsg())||trainingBean.getCode()==200) {
                        Message msg = handler.obtainMessage(1);
                        handler.sendMessage(msg);
                    }
                    else {
                        Message msg = handler.obtainMessage(0);
                        handler.sendMessage(msg);
                    }
                }else{
                    Message msg = handler.obtainMessage(0);
                    handler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * Created during activity construction on the main thread, so it binds to the main looper.
     * Code 1/0 handles training, 3/4 services, 5/6 other skills and 7/8 submitting.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://培训
                    // Each training item becomes a CPXBean with its selection flag cleared, and
                    // the list is shown in a two-column grid.
                    List<PXBean.Data> pxbs = trainingBean.getData();
                    List<CPXBean> pxList = new ArrayList<>();
                    for (PXBean.Data b : pxbs
                    ) {
                        CPXBean cpxBean =new CPXBean();
                        cpxBean.setId(b.getId());
                        cpxBean.setIsSelected(false);
                        cpxBean.setTitle(b.getTitle());
                        pxList.add(cpxBean);
                    }

                    int spac = pxList.size();
                    PXAdapter.OnItemClickListener onItemClickListener = new PXAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(List<CPXBean> list) {
                            for (CPXBean cp:list
                            ) {
                                if (cp.getIsSelected()) {
                                    Log.e("选择培训",cp.getId()+"");
                                }
                            }
                            // pxids is assigned only when the adapter invokes this callback, so
                            // submitting stays blocked until the grid reports a list at least
                            // once.
                            pxids = list;
                        }
                    };
                    PXAdapter adapter = new PXAdapter(SQRZActivity2.this, pxList, spac,onItemClickListener);
                    GridLayoutManager layoutManager = new GridLayoutManager(SQRZActivity2.this, 2);
                    rl_px.setLayoutManager(layoutManager);
                    rl_px.setVisibility(View.VISIBLE);
                    rl_px.setAdapter(adapter);
                    break;
                case 0:
                    try {
                        // A reply that was not JSON leaves the bean null; the catch keeps any
                        // other failure of the toast from crashing the handler.
                        Toast.makeText(SQRZActivity2.this,trainingBean == null ? "请求失败" : trainingBean.getMsg(),Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        // 提示失败时忽略
                    }
                    break;
                case 3://获取服务
                    // Only refreshes the options. The dialog reads fwOptions each time it opens, so
                    // opening it before this arrives shows an empty list.
                    List<ServiceBean.Data> b2s =expertiseBean.getData();
                    // A new list object replaces the old one rather than clearing it. A dialog
                    // that is already open keeps its adapter on the earlier list, and only the
                    // next opening shows the new options.
                    fwOptions =new ArrayList<>();
                    for (ServiceBean.Data b2:b2s
                    ) {
                        CServiceBean cb = new CServiceBean();
                        cb.setId(b2.getId());
                        cb.setSelected(false);
                        cb.setCate_name(b2.getCate_name());
                        fwOptions.add(cb);
                    }
                    break;
                case 4://获取服务失败
                    try {
                        Toast.makeText(SQRZActivity2.this,expertiseBean == null ? "请求失败" : expertiseBean.getMsg(),Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        // 提示失败时忽略
                    }
                    break;

                case 5://获取其它
                    // Same conversion as case 3, but it fills otherOptions from the skill reply.
                    List<ServiceBean.Data> b3s =skillBean.getData();
                    otherOptions =new ArrayList<>();
                    for (ServiceBean.Data b2:b3s
                    ) {
                        CServiceBean cb = new CServiceBean();
                        cb.setId(b2.getId());
                        cb.setSelected(false);
                        cb.setCate_name(b2.getCate_name());
                        otherOptions.add(cb);
                    }
                    break;
                case 6://获取其它失败
                    try {
                        Toast.makeText(SQRZActivity2.this,skillBean == null ? "请求失败" : skillBean.getMsg(),Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        // 提示失败时忽略
                    }
                    break;
                case 7://提交状态
                    // finish removes this step from the back stack, so back from SQRZActivity3
                    // does not return to the filled form.
                    startActivity(new Intent(SQRZActivity2.this,SQRZActivity3.class));
                    finish();
                    break;
                case 8://提交失败
                    try {
                        // A null submitBean covers both a network failure and a reply that was not
                        // JSON.
                        Toast.makeText(SQRZActivity2.this,submitBean == null ? "请求失败" : submitBean.getMsg(),Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        // 提示失败时忽略
                    }
                    break;

            }
        }
    };

    /**
     * 显示服务弹出框
     */
    private void setDialog() {
        //创建Dialog
        final Dialog pickerDialog = new Dialog(SQRZActivity2.this, R.style.BottomDialog);
        // Builds a fresh bottom dialog on each open over the shared fwOptions list.
        LinearLayout root = (LinearLayout) LayoutInflater.from(SQRZActivity2.this).inflate(R.layout.bottom_dialog, null);
        View v = root.findViewById(R.id.tv_cancel);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel and confirm both close the dialog. Each tap has already updated the
                // label and fwids through the adapter callback.
                pickerDialog.dismiss();
            }
        });//取消
        View c = root.findViewById(R.id.tv_confrim);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerDialog.dismiss();
            }
        });//确定
        RecyclerView recyclerView = (RecyclerView)root.findViewById(R.id.rv_service);
        // The option count is passed to the adapter along with the list itself.
        int spac = fwOptions.size();
        ServiceAdapter.OnItemClickListener onItemClickListener = new ServiceAdapter.OnItemClickListener() {
            @Override
            public void onClick(List<CServiceBean> list) {
                // Rebuilds the label from the names of all items flagged selected in the reported
                // list; for example, two chosen names A and B give "A  B  ". With nothing
                // selected, the label becomes empty and submitting is blocked again.
                List<String> names=new ArrayList<>();
                for (CServiceBean cp:list
                ) {
                    if (cp.isSelected()) {
                        Log.e("选择服务",cp.getId()+"");
                        names.add(cp.getCate_name());
                    }
                }
                String s="";
                for (int i=0;i<names.size();i++
                ) {
                    s=s+names.get(i)+"  ";
                }
                tv_service.setText(s);
                // The whole reported list is kept, not just the selected items; upload filters by
                // the selection flag later.
                fwids = list;
            }
        };
        ServiceAdapter adapter = new ServiceAdapter(SQRZActivity2.this, fwOptions, spac,onItemClickListener);
        // One column, so the tags appear as a vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(SQRZActivity2.this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(adapter);
        //设置dialog的布局
        pickerDialog.setContentView(root);
        //获取当前Activity所在的窗体
        Window dialogWindow = pickerDialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //窗口的起始坐标
        lp.x = 0;
        // Combined with bottom gravity, a zero y offset places the dialog flush with the bottom of
        // the screen.
        lp.y = 0;//设置Dialog距离底部的距离
        lp.width = getResources().getDisplayMetrics().widthPixels;//设置dialog宽度为屏幕
        // Measuring with zero specs asks for the content's natural size, and that height is then
        // given to the window so the dialog wraps its list.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; //设置本身透明度
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        pickerDialog.show();//显示对话框
    }
    /**
     * 显示其它技能弹出框
     */
    private void setDialog2() {
        //创建Dialog
        final Dialog pickerDialog = new Dialog(SQRZActivity2.this, R.style.BottomDialog);
        // Same as setDialog but for the other skill tags, backed by otherOptions and reporting into
        // tv_other and otherids.
        LinearLayout root = (LinearLayout) LayoutInflater.from(SQRZActivity2.this).inflate(R.layout.bottom_dialog, null);
        View v = root.findViewById(R.id.tv_cancel);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerDialog.dismiss();
            }
        });//取消
        View c = root.findViewById(R.id.tv_confrim);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerDialog.dismiss();
            }
        });//确定
        RecyclerView recyclerView = (RecyclerView)root.findViewById(R.id.rv_service);
        // Built from otherOptions at opening time, so an empty list is shown if the skill reply
        // has not arrived or failed.
        int spac = otherOptions.size();
        ServiceAdapter.OnItemClickListener onItemClickListener = new ServiceAdapter.OnItemClickListener() {
            @Override
            public void onClick(List<CServiceBean> list) {
                List<String> names=new ArrayList<>();
                for (CServiceBean cp:list
                ) {
                    if (cp.isSelected()) {
                        Log.e("选择其它",cp.getId()+"");
                        names.add(cp.getCate_name());
                    }
                }

                String s="";
                for (int i=0;i<names.size();i++
                ) {
                    s=s+names.get(i)+"  ";
                }
                tv_other.setText(s);
                // Only this callback fills otherids, so closing the dialog without a tap leaves it
                // as the empty list set by the row tap.
                otherids = list;
            }
        };
        ServiceAdapter adapter = new ServiceAdapter(SQRZActivity2.this, otherOptions, spac,onItemClickListener);
        GridLayoutManager layoutManager = new GridLayoutManager(SQRZActivity2.this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(adapter);
        //设置dialog的布局
        pickerDialog.setContentView(root);
        //获取当前Activity所在的窗体
        Window dialogWindow = pickerDialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //窗口的起始坐标
        lp.x = 0;
        lp.y = 0;//设置Dialog距离底部的距离
        lp.width = getResources().getDisplayMetrics().widthPixels;//设置dialog宽度为屏幕
        // Same sizing as the service dialog: full screen width and the content's measured height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        lp.alpha = 9f; //设置本身透明度
        dialogWindow.setAttributes(lp);
        pickerDialog.show();//显示对话框

    }

}
