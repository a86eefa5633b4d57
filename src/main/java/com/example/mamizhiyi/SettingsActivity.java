/*
 * Loads, edits and saves a provider's order-taking settings: working status, job type, start and
 * end hours, rest days, a free date and the districts served. On creation it fetches the saved
 * settings and, in parallel, takes one location fix that starts a province, then city, then
 * district lookup chain ending in a selectable district grid. Every network call runs on an OkHttp
 * background thread and reports back only by sending a numbered message to the handler, which does
 * all UI work on the main thread. The saved district ids loaded by the settings reply decide which
 * districts the grid marks as selected when it is built.
 */
package com.example.mamizhiyi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.mamizhiyi.adapter.QXAdapter;
import com.example.mamizhiyi.bean.ABean;
import com.example.mamizhiyi.bean.CBean;
import com.example.mamizhiyi.bean.CQXBean;
import com.example.mamizhiyi.bean.PBean;
import com.example.mamizhiyi.bean.SettingsDetailBean;
import com.example.mamizhiyi.utils.Constants;
import com.example.mamizhiyi.utils.LocalParseUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registered as the location listener in startLocation, so each fix or failure arrives in
 * onLocationChanged on the main looper.
 */
public class SettingsActivity extends Activity implements TencentLocationListener {

    private TextView tv_date, tv_starttime, tv_city, tv_endtime, tv_day;
    private RadioButton rb_one, rb_two, rb_three, rb_one2, rb_two2, rb_three3;
    private CheckBox cb_total;
    /**
     * Hour labels "00" to "23", built in onCreate and used as the first column of both time
     * pickers.
     */
    private List<String> timeItem = new ArrayList<>();
    private List<String> timeItem2 = new ArrayList<>();
    /**
     * Second picker column, indexed by the hour the user picked in showTime and showTime2.
     */
    private List<List<String>> timeItem2s = new ArrayList<>();
    /**
     * Intent extra read in onCreate; after a successful save, the value "1" opens the main screen
     * before closing, and any other value just closes.
     */
    private String type;
    private PBean provinceBean;
    private CBean cityBean;
    private DefBean resultBean;
    private ABean areaBean;
    private SettingsDetailBean detailBean;
    /**
     * Stays empty until a status radio is chosen or the saved settings fill it, which keeps the
     * save button blocked until then.
     */
    private String job_status = "";
    /**
     * Starts as "0", so it passes the save button's empty check even when no type radio has been
     * chosen.
     */
    private String job_type = "0";

    private LocalParseUtils localParseUtils;
    private TencentLocationManager mLocationManager;
    private RecyclerView rv_city;

    /**
     * mLevel starts as LEVELS[DEFAULT] (REQUEST_LEVEL_ADMIN_AREA) and is passed unchanged as the location
     * request level.
     */
    private static final int[] LEVELS = {TencentLocationRequest.REQUEST_LEVEL_GEO, TencentLocationRequest.REQUEST_LEVEL_NAME,
            TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA, TencentLocationRequest.REQUEST_LEVEL_POI};
    private static final int DEFAULT = 2;
    private int mIndex = DEFAULT;
    private int mLevel = LEVELS[DEFAULT];
    /**
     * Province and city names from the location fix; they are matched by substring against server
     * lists in handler cases 1 and 3.
     */
    private String currentP = "";
    private String currentC = "";
    /**
     * Districts last handed back by the grid, read by saveSettings, which sends only the entries
     * flagged selected.
     */
    private List<CQXBean> qxids = new ArrayList<>();
    /**
     * Districts of the located city, rebuilt in handler case 5 and reused by the all-districts
     * checkbox.
     */
    private List<CQXBean> lists = new ArrayList<>();
    /**
     * Record id from the saved settings; when non-empty, saveSettings calls the update endpoint
     * instead of the create endpoint.
     */
    private String id = "";
    /**
     * District ids from the saved service area, split on commas; isSel uses them to mark districts
     * as selected.
     */
    private List<String> currentQXid = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        localParseUtils = LocalParseUtils.getInstance(getApplicationContext());
        type = getIntent().getStringExtra("type");
        mLocationManager = TencentLocationManager.getInstance(this);
        mLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        // Runtime permissions exist only from API 23 on; location updates are requested at the end
        // of onCreate whatever the outcome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requirePermission();
        TextView tv_save = findViewById(R.id.tv_save);
        RadioGroup rb_group = findViewById(R.id.RadioGroup1);
        RadioGroup rg_type = findViewById(R.id.rg_type);

        LinearLayout ll_date = findViewById(R.id.ll_date);
        tv_date = findViewById(R.id.tv_date);
        tv_starttime = findViewById(R.id.tv_starttime);
        rv_city = findViewById(R.id.rv_city);
        tv_city = findViewById(R.id.tv_city);
        tv_endtime = findViewById(R.id.tv_endtime);
        cb_total = findViewById(R.id.cb_total);
        RelativeLayout rl_xx = findViewById(R.id.rl_xx);
        tv_day = findViewById(R.id.tv_day);

        localParseUtils.initTimePicker(this);
        rb_one = findViewById(R.id.rb_one);
        rb_two = findViewById(R.id.rb_two);
        rb_three = findViewById(R.id.rb_three);
        rb_one2 = findViewById(R.id.rb_one2);
        rb_two2 = findViewById(R.id.rb_two2);
        rb_three3 = findViewById(R.id.rb_three3);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Zero-pads single digits so every hour label has two characters, e.g. 7 becomes "07" and
        // 15 stays "15".
        timeItem = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                timeItem.add("0" + i);
            } else {
                timeItem.add(i + "");
            }
        }
        timeItem2 = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                timeItem2.add("0" + i);
                // Adds the same minute list object on every pass, so every hour row offers the
                // identical "00" to "59" choices.
                timeItem2s.add(timeItem2);
            } else {
                timeItem2.add(i + "");
                timeItem2s.add(timeItem2);
            }
        }
        // The free-date row opens the dialog that initTimePicker set up above and writes the
        // chosen text into tv_date.
        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localParseUtils.showTimeDialog(view, new LocalParseUtils.OnItemClickListener() {
                    @Override
                    public void onClick(String time) {
                        tv_date.setText(time);
                    }
                });
            }
        });
        // Rest-day choices "0" to "6"; the picker is prepared once here and only shown when rl_xx
        // is tapped.
        List<String> qxs = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            qxs.add(i + "");
        }
        localParseUtils.initSignOptionsPicker3(this, qxs, new LocalParseUtils.OnItemClickListener4() {
            @Override
            public void onClick(String call) {
                tv_day.setText(call);
            }
        });
        rl_xx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                localParseUtils.showSignPicker3();
            }
        });


        // Checking "all districts" clears every per-district flag and shows the grid again;
        // unchecking empties qxids, so saving then needs at least one district picked.
        cb_total.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < lists.size(); i++) {
                        lists.get(i).setSelected(false);
                    }
                    QXAdapter adapter = new QXAdapter(SettingsActivity.this, lists, lists.size(), new QXAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(List<CQXBean> qs) {
                            for (CQXBean l : qs) {
                                if (l.isSelected()) {
                                    Log.e("选择区县", l.getId() + "");
                                }
                            }
                            // Must run before qxids is assigned: unchecking fires the listener
                            // above, which empties qxids, and the later assignment then restores
                            // the user's choice.
                            cb_total.setChecked(false);
                            qxids = qs;
                        }
                    });
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(SettingsActivity.this, 3);
                    rv_city.setLayoutManager(gridLayoutManager);
                    rv_city.setVisibility(View.VISIBLE);
                    rv_city.setAdapter(adapter);
                } else {
                    qxids = new ArrayList<>();
                }
            }
        });
        tv_starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTime();
            }
        });
        tv_endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTime2();
            }
        });
        // The second and third options both send status "2"; on reload, handler case 100 picks
        // between them by whether a free date is stored.
        rb_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_one:
                        job_status = "1";
                        break;
                    case R.id.rb_two:
                        job_status = "2";
                        break;
                    case R.id.rb_three:
                        job_status = "2";
                        break;
                    default:
                        break;
                }
            }
        });
        // Asks for saved settings before location starts, so their district ids are usually ready
        // when the district grid is built.
        getSettingsDetail();
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_one2:
                        job_type = "1";
                        break;
                    case R.id.rb_two2:
                        job_type = "2";
                        break;
                    case R.id.rb_three3:
                        job_type = "3";
                        break;
                    default:
                        break;
                }
            }
        });

        //保存设置
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status, type, both times and the rest-day count must be filled; the free date is
                // optional.
                if (job_status == null || job_status.equals("") || job_type == null || job_type.equals("") || tv_starttime.getText().toString() == null || tv_starttime.getText().toString().equals("") || tv_endtime.getText().toString() == null || tv_endtime.getText().toString().equals("") || tv_day.getText().toString() == null || tv_day.getText().toString().equals("")) {
                    Toast.makeText(SettingsActivity.this, "请完善接单设置", Toast.LENGTH_SHORT).show();
                } else {
                    // A district choice is also required: either the all-districts box or a
                    // non-empty qxids list.
                    if (cb_total.isChecked() || qxids.size() > 0) {
                        saveSettings();
                    } else {
                        Toast.makeText(SettingsActivity.this, "请完善接单设置", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The first successful fix drives the province, city and district lookups that fill the
        // district grid.
        startLocation();
    }

    /**
     * Posts an empty JSON body with the stored login token; the reply is parsed into detailBean
     * and reported as message 100 on success or 200 otherwise.
     */
    private void getSettingsDetail() {
        SharedPreferences sp = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.nanny_settingdetail)
                .addHeader("token", token)
                .post(RequestBody.create(type, ""))
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp worker thread, so no view is touched here; the handler carries
                // the outcome to the main thread.
                String string = response.body().string();
                Log.e("TAG333", "" + string);
                // A body that is not valid JSON counts as a failure rather than throwing out of
                // the callback.
                try { detailBean = JSON.parseObject(string, SettingsDetailBean.class); } catch (JSONException e) { detailBean = null; }

                // Success needs a parsed body and an HTTP 2xx code, plus either a "success"
                // message or code 200 inside the body.
                if (detailBean != null && response.code() >= 200 && response.code() < 300) {
                    Log.e("TAG", "" + detailBean.getMsg());
                    if ("success".equals(detailBean.getMsg()) || detailBean.getCode() == 200) {
                        Message message = handler.obtainMessage(100);
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage(200);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage(200);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Builds the service_area value and sends all settings as query parameters with an empty JSON
     * body; the reply becomes handler message 20 on success or 30 otherwise.
     */
    private void saveSettings() {
        SharedPreferences sp = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType type = MediaType.parse("application/json; charset=utf-8");

        String qxidsting = "";
        // "0" stands for every district; otherwise only grid entries flagged selected are sent.
        if (cb_total.isChecked()) {
            qxidsting = "0";
        } else {
            List<String> ids = new ArrayList<>();
            for (CQXBean q : qxids) {
                if (q.isSelected()) {
                    ids.add(q.getId() + "");
                }
            }
            // Joins ids with commas and leaves no comma after the last one, e.g. ["12","15","18"]
            // gives "12,15,18"; no selected ids leaves an empty string.
            for (String s : ids) {
                if (s.equals(ids.get(ids.size() - 1))) {
                    qxidsting = qxidsting + s;
                } else {
                    qxidsting = qxidsting + s + ",";
                }
            }
        }
        String url = Constants.nanny_setting;
        String params = "";
        String date = tv_date.getText().toString();
        String starttime = tv_starttime.getText().toString();
        String endtime = tv_endtime.getText().toString();
        String day = tv_day.getText().toString();
        // A known record id means the settings already exist, so the update endpoint is used and
        // the id is passed along.
        if (id != null && !id.equals("")) {
            url = Constants.upnanny_setting;
            params = "?id=" + id + "&job_status=" + job_status + "&free_time=" + date + "&job_type=" + job_type + "&job_start_time=" + starttime + "&job_end_time=" + endtime + "&service_area=" + qxidsting + "&rest=" + day;
        } else {
            url = Constants.nanny_setting;
            params = "?job_status=" + job_status + "&free_time=" + date + "&job_type=" + job_type + "&job_start_time=" + starttime + "&job_end_time=" + endtime + "&service_area=" + qxidsting + "&rest=" + day;
        }
        Request request = new Request.Builder()
                .url(url + params)
                .addHeader("token", token)
                .post(RequestBody.create(type, ""))
                .build();
        Log.e("请求参数", params);
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
                // Clearing the result makes handler case 30 fall back to its generic failure
                // toast.
                resultBean = null;
                Message message = handler.obtainMessage(30);
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.e("TAG333", "" + string);
                try { resultBean = JSON.parseObject(string, DefBean.class); } catch (JSONException e) { resultBean = null; }

                if (resultBean != null && response.code() >= 200 && response.code() < 300) {
                    Log.e("TAG", "" + resultBean.getMsg());
                    if ("success".equals(resultBean.getMsg()) || resultBean.getCode() == 200) {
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocation();
    }


    public void stopLocation() {
        mLocationManager.removeUpdates(this);
        Log.e("获取地址已停止", "");
    }

    /**
     * Requests a fix every 5000 ms with GPS allowed at the level in mLevel; onLocationChanged
     * stops the updates after the first success.
     */
    public void startLocation() {
        TencentLocationRequest request = TencentLocationRequest.create()
                .setInterval(5000L)
                .setAllowGPS(true)
                .setQQ("10001")
                .setRequestLevel(mLevel);
        // Passing the main looper makes callbacks arrive on the UI thread, so onLocationChanged
        // can update views directly.
        mLocationManager.requestLocationUpdates(request, this, getMainLooper());
    }

    /**
     * Shows a two-column hour and minute picker and writes the choice to tv_starttime as "HH:mm",
     * e.g. hour 8 and minute 5 give "08:05".
     */
    private void showTime() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 picks the hour row and its minute list, options2 the minute in it.
                Log.e("位置", timeItem.get(options1) + "--" + timeItem2s.get(options1).get(options2));
                tv_starttime.setText(timeItem.get(options1) + ":" + timeItem2s.get(options1).get(options2));
            }
        }).setSubmitColor(getResources().getColor(R.color.pink))
                .setCancelColor(getResources().getColor(R.color.pink))
                .setTitleText("请选择")
                .setTitleColor(getResources().getColor(R.color.black))
                .setLineSpacingMultiplier(2.0f)
                .build();

        pvOptions.setPicker(timeItem, timeItem2s);//二级选择器
        pvOptions.show();
    }


    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        if (error == TencentLocation.ERROR_OK) {
            //定位成功
            Log.e("我的定位", tencentLocation.getAddress().toString() + "--" + tencentLocation.toString());
            tv_city.setText(tencentLocation.getProvince() + tencentLocation.getCity());
            currentP = tencentLocation.getProvince();
            currentC = tencentLocation.getCity();
            // If either name is missing both are cleared, and the empty-name checks in handler
            // cases 1 and 3 then skip every match.
            if (currentP == null || currentC == null) {
                currentP = "";
                currentC = "";
            }
            // Stopping after the first success means only one fix ever starts the lookup chain.
            stopLocation();
            getP();
        } else {
            Toast.makeText(this, "定位失败:" + reason, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }


    /**
     * Fetches the full province list without a token; handler case 1 then picks the located
     * province from it.
     */
    private void getP() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType type = MediaType.parse("application/json; charset=utf-8");

        Request request = new Request.Builder()
                .url(Constants.getprovince)
                .post(RequestBody.create(type, ""))
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.e("TAG333", "" + string);
                try { provinceBean = JSON.parseObject(string, PBean.class); } catch (JSONException e) { provinceBean = null; }

                if (provinceBean != null && response.code() >= 200 && response.code() < 300) {
                    Log.e("TAG", "" + provinceBean.getMsg());
                    if ("success".equals(provinceBean.getMsg()) || provinceBean.getCode() == 200) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage(0);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage(0);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Sends the province id both in the query string and in a JSON body; results arrive as message
     * 3 on success and 4 otherwise.
     */
    private void getC(String code) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.getcity + "?id=" + code)
                .post(RequestBody.create(type, "{\"id\":\"" + code + "\"}"))
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.e("TAG333", "" + string);
                try { cityBean = JSON.parseObject(string, CBean.class); } catch (JSONException e) { cityBean = null; }

                if (cityBean != null && response.code() >= 200 && response.code() < 300) {
                    Log.e("TAG", "" + cityBean.getMsg());
                    if ("success".equals(cityBean.getMsg()) || cityBean.getCode() == 200) {
                        Message message = handler.obtainMessage(3);
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage(4);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage(4);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Fetches the districts of one city the same way; results arrive as message 5 on success and 6
     * otherwise.
     */
    private void getA(String code) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.getarea + "?id=" + code)
                .post(RequestBody.create(type, "{\"id\":\"" + code + "\"}"))
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.e("TAG333", "" + string);
                try { areaBean = JSON.parseObject(string, ABean.class); } catch (JSONException e) { areaBean = null; }

                if (areaBean != null && response.code() >= 200 && response.code() < 300) {
                    Log.e("TAG", "" + areaBean.getMsg());
                    if ("success".equals(areaBean.getMsg()) || areaBean.getCode() == 200) {
                        Message message = handler.obtainMessage(5);
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage(6);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage(6);
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Created on the main thread, so the handler runs on the main looper, and every network
     * callback reaches the UI only through the numbered messages sent to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The toast sits in a try block so that a missing message text cannot crash the
                // handler.
                case 0:
                    try {
                        Toast.makeText(SettingsActivity.this, provinceBean != null ? provinceBean.getMsg() : "请求失败", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Log.e("省地址异常", e.toString());
                    }
                    break;
                case 1:
                    // Every province whose name contains the located province starts its own city
                    // request. Several matches mean several requests, and the last response to
                    // arrive wins cityBean. A fix without a province name matches none.
                    List<PBean.Data> pd = provinceBean.getData();
                    for (PBean.Data d : pd) {
                        if (!currentP.isEmpty() && d.getName().contains(currentP)) {
                            int provinceId = d.getId();
                            getC(provinceId + "");
                        }
                    }
                    break;
                // Same matching as for provinces: every city whose name contains the located city
                // name starts its own district request.
                case 3:
                    List<CBean.Data> cd = cityBean.getData();
                    for (CBean.Data c : cd) {
                        if (!currentC.isEmpty() && c.getName().contains(currentC)) {
                            int cityId = c.getId();
                            getA(cityId + "");
                        }
                    }
                    break;
                case 4:
                    try {
                        Toast.makeText(SettingsActivity.this, cityBean != null ? cityBean.getMsg() : "请求失败", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Log.e("城市地址异常", e.toString());
                    }
                    break;
                // Turns each district into a grid entry, marking it selected when its id appears
                // in currentQXid; ids are only matched if the settings reply has already filled
                // that list.
                case 5:
                    List<ABean.Data> ad = areaBean.getData();
                    lists = new ArrayList<>();
                    boolean isShow = false;
                    for (ABean.Data a : ad) {
                        CQXBean cq = new CQXBean();
                        cq.setId(a.getId());
                        cq.setCate_name(a.getName());
                        boolean isSel = isSel(a.getId() + "");
                        cq.setSelected(isSel);
                        lists.add(cq);
                        if (isSel) {
                            isShow = true;
                        }
                    }
                    // With at least one saved district present, the full list becomes the current
                    // choice, so saving without touching the grid keeps those districts.
                    if (isShow) {
                        qxids = lists;
                    }
                    QXAdapter adapter = new QXAdapter(SettingsActivity.this, lists, lists.size(), new QXAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(List<CQXBean> qs) {
                            for (CQXBean l : qs) {
                                if (l.isSelected()) {
                                    Log.e("选择区县", l.getId() + "");
                                }
                            }
                            // Unchecking first, then assigning, keeps the cb_total listener from
                            // wiping this selection.
                            cb_total.setChecked(false);
                            qxids = qs;
                        }
                    });
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(SettingsActivity.this, 3);
                    rv_city.setLayoutManager(gridLayoutManager);
                    rv_city.setVisibility(View.VISIBLE);
                    rv_city.setAdapter(adapter);
                    break;
                case 6:
                    try {
                        Toast.makeText(SettingsActivity.this, areaBean != null ? areaBean.getMsg() : "请求失败", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Log.e("区县地址异常", e.toString());
                    }
                    break;
                // After a successful save, a closing settings screen is finished now and this
                // screen closes one second later.
                case 20:
                    Toast.makeText(SettingsActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    if (NoSettingsActivity.instance != null) NoSettingsActivity.instance.finish();
                    // The timer cancels itself after its single run, so its thread does not
                    // linger.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (type.equals("1")) {
                                Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                finish();
                            }
                            timer.cancel();
                        }
                    }, 1000);
                    break;
                case 30:
                    try {
                        Toast.makeText(SettingsActivity.this, resultBean != null ? resultBean.getMsg() : "请求失败", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                // Fills the form only when a record with a start time exists; otherwise the form
                // stays blank and saving creates a new record.
                case 100:
                    SettingsDetailBean.Data d = detailBean.getData();
                    if (d != null && d.getJob_start_time() != null) {
                        id = d.getId() + "";
                        String job_start_time = d.getJob_start_time();
                        String job_end_time = d.getJob_end_time();
                        tv_starttime.setText(job_start_time);
                        tv_endtime.setText(job_end_time);
                        tv_day.setText(d.getRest());
                        String jt = d.getJob_type();
                        String js = d.getJob_status();
                        long fd = d.getFree_time();
                        String qxid = d.getService_area();
                        // A service area of "0" means all districts; checking the box fires its
                        // listener, which clears per-district flags and shows the grid.
                        if (qxid.equals("0") || qxid == "0") {
                            //全市区
                            cb_total.setChecked(true);
                            Log.e("全市区", qxid);
                        }
                        // Splitting gives the ids isSel matches, e.g. "12,15" gives ["12","15"],
                        // and "0" gives ["0"].
                        String[] qs = qxid.split(",");
                        currentQXid = new ArrayList<>();
                        for (int i = 0; i < qs.length; i++) {
                            currentQXid.add(qs[i]);
                        }
                        // A free time of 0 means no free date, so tv_date keeps its current text.
                        if (0 != fd) {
                            try {
                                Date da = longToDate(fd);
                                SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd");
                                String da2 = myFmt.format(da);
                                Log.e("转化为字符串:", da2);
                                tv_date.setText(da2);
                            } catch (Exception e) {
                            }
                        }
                        switch (jt){
                            case "1":
                                rb_one2.setChecked(true);
                                job_type = "1";
                                break;
                            case "2":
                                rb_two2.setChecked(true);
                                job_type = "2";
                                break;
                            case "3":
                                rb_three3.setChecked(true);
                                job_type = "3";
                                break;
                            default:
                                break;
                        }
                        // Checking a radio also fires the group listener, but job_status is set
                        // explicitly as well, so the value holds whatever the listener does.
                        switch (js) {
                            case "1":
                                rb_one.setChecked(true);
                                job_status = "1";
                                break;
                            case "2":
                                // A stored free date picks the third status option, and no free
                                // date the second; both send "2".
                                if (0 != fd) {
                                    rb_three.setChecked(true);
                                } else {
                                    rb_two.setChecked(true);
                                }
                                job_status = "2";
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 200:
                    try {
                        Toast.makeText(SettingsActivity.this, detailBean != null ? detailBean.getMsg() : "请求失败", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Linear search of currentQXid by string equality; an empty list marks nothing as selected.
     */
    private boolean isSel(String s) {
        boolean isSel = false;
        for (String s2 : currentQXid) {
            if (s2.equals(s)) {
                isSel = true;
            }
        }
        return isSel;
    }

    /**
     * Same picker as showTime, but the chosen "HH:mm" goes to tv_endtime.
     */
    private void showTime2() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                Log.e("位置", timeItem.get(options1) + "--" + timeItem2s.get(options1).get(options2));
                tv_endtime.setText(timeItem.get(options1) + ":" + timeItem2s.get(options1).get(options2));
            }
        }).setSubmitColor(getResources().getColor(R.color.pink))
                .setCancelColor(getResources().getColor(R.color.pink))
                .setTitleText("请选择")
                .setTitleColor(getResources().getColor(R.color.black))
                .setLineSpacingMultiplier(2.0f)
                .build();

        pvOptions.setPicker(timeItem, timeItem2s);//二级选择器
        pvOptions.show();
    }


    /**
     * A 13-character string is read as milliseconds; any other length is parsed as an int count of
     * seconds and multiplied by 1000, e.g. "1600000000" becomes 1600000000000 ms.
     */
    public static String timestamp2Date(String timestampString) {
        Long timestamp = 0l;
        if (timestampString.length() == 13) {
            timestamp = Long.parseLong(timestampString);
        } else {
            timestamp = Integer.parseInt(timestampString) * 1000l;
        }
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp));
        Log.e("转化为字符串:", date);
        return date;
    }

    /**
     * Takes seconds, multiplies by 1000 to get milliseconds, formats the value to "yyyy-MM-dd" and
     * parses it back, which drops the time of day and gives local midnight of that day; returns
     * null if parsing fails.
     */
    public static Date longToDate(long currentTime) {
        Date dateOld = null;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String sDateTime = sdf.format(currentTime * 1000); // 把秒级时间戳格式化为string
        try {
            dateOld = sdf.parse(sDateTime); // 把String类型转换为Date类型
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateOld;
    }

    /**
     * Checks the whole permission set for this API level and, if any permission is missing,
     * requests the same set with request code 1.
     */
    private void requirePermission() {
        String[] perms10 = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        String[] perms23 = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        boolean isHasPermission = false;
        // Background location is a separate permission from Android 10 on, so it is only part of
        // the newer set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            isHasPermission = EasyPermissions.hasPermissions(this, perms10);
        } else {
            isHasPermission = EasyPermissions.hasPermissions(this, perms23);
        }
        if (!isHasPermission) {
            EasyPermissions.requestPermissions(this, "需要权限", 1, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? perms10 : perms23);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
