/*
 * Builds and shows the pickers the forms use, kept in one object per application. The date picker
 * and the four option pickers are built on an Activity by their init methods and shown by their
 * show methods. The show methods refuse, with a toast, when no picker was built or its Activity is
 * finishing or destroyed. The address dialog walks province, city and district. Each level after
 * the first is fetched by postRegion on an OkHttp thread and handed to the main-looper handler,
 * which accepts a reply only if the dialog is still waiting on that level and parent.
 */
package com.example.mamizhiyi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.mamizhiyi.R;
import com.example.mamizhiyi.bean.ABean;
import com.example.mamizhiyi.bean.CBean;
import com.example.mamizhiyi.bean.CateBean;
import com.example.mamizhiyi.bean.EduBean;
import com.example.mamizhiyi.bean.NationBean;
import com.example.mamizhiyi.bean.PBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The pickers of the forms: a date picker, four option pickers and the province, city and
 * district dialog. Each init* builds its picker on the given Activity, usually when the list has
 * arrived from the server; the matching show* before that only says the data is not there yet.
 */
public class LocalParseUtils {

    /**
     * Replaced whenever a different application context asks, as getInstance shows.
     */
    private static LocalParseUtils instance;

    /**
     * Always the application context. It is used for toasts and for colour lookups, never for
     * building dialogs.
     */
    private final Context context;
    /**
     * Built on timeActivity. It is rebuilt when a date is asked for from another screen.
     */
    private DatePickerDialog timeDialog;
    private Activity timeActivity;
    /**
     * Read when a date is set, so the listener of the latest showTimeDialog call wins.
     */
    private OnItemClickListener timeListener;
    /**
     * Slot 0 education, 1 nation, 2 rest days, 3 course category; each picker with the Activity
     * it was built on.
     */
    private final OptionsPickerView[] pickers = new OptionsPickerView[4];
    /**
     * Slot for slot beside pickers. It lets showPicker refuse a picker whose screen is gone.
     */
    private final Activity[] pickerActivities = new Activity[4];

    /**
     * Set only by the handler, when the province list arrives. Until then the address dialog only
     * toasts.
     */
    private PBean provinceBean;
    /**
     * The rows now on screen at the city level. A tapped position indexes this list, so it must
     * match the adapter.
     */
    private List<CBean.Data> cities = new ArrayList<>();
    private List<ABean.Data> areas = new ArrayList<>();
    /**
     * The province and city picked so far. They are read when the chosen district is handed out
     * and when late replies are checked.
     */
    private PBean.Data province;
    private CBean.Data city;
    /**
     * 0 while provinces are offered, 1 cities, 2 districts.
     */
    private int level;
    /**
     * Recreated by each showAddressDialog. The handler and showRows always act on the latest one.
     */
    private AlertDialog addressDialog;
    private ArrayAdapter<String> addressAdapter;
    private OnAddressCallBackListener addressListener;

    private LocalParseUtils(Context context) {
        this.context = context;
    }

    /**
     * One per application: a new application (as each test run makes) gets a fresh one.
     */
    public static synchronized LocalParseUtils getInstance(Context context) {
        // Compared by identity. A call from a second application, or from another Robolectric run,
        // gets a new object and so leaves earlier pickers behind.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocalParseUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Opens at today's date. The listener is looked up when the date is set rather than captured
     * here.
     */
    public void initTimePicker(Activity activity) {
        timeActivity = activity;
        Calendar calendar = Calendar.getInstance();
        timeDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (timeListener != null) {
                    // DatePicker months count from 0. For example, year 1990, month 4, day 20 is
                    // sent as "1990-05-20".
                    timeListener.onClick(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Shows the date picker on the screen of the tapped view; the date comes back as yyyy-MM-dd.
     */
    public void showTimeDialog(View view, OnItemClickListener listener) {
        timeListener = listener;
        // A view whose context is not an Activity, such as a wrapped context, keeps the earlier
        // picker, whatever screen that belonged to.
        if (view.getContext() instanceof Activity && view.getContext() != timeActivity) {
            initTimePicker((Activity) view.getContext());
        }
        // If no picker was ever built, timeActivity is null and the call does nothing, without a
        // toast.
        if (isUsable(timeActivity)) {
            timeDialog.show();
        }
    }

    /**
     * The names are built in list order, so the wheel index options1 maps straight back to
     * list.get(options1). The list must not change while the picker is open.
     */
    public void initSignOptionsPicker(Activity activity, final List<EduBean.Data> list, final OnItemClickListener2 listener) {
        List<String> names = new ArrayList<>();
        for (EduBean.Data data : list) {
            names.add(data.getEducation_name());
        }
        initPicker(0, activity, names, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                listener.onClick(list.get(options1));
            }
        });
    }

    public void showSignPicker() {
        showPicker(0);
    }

    public void initSignOptionsPicker2(Activity activity, final List<NationBean.Data> list, final OnItemClickListener3 listener) {
        List<String> names = new ArrayList<>();
        for (NationBean.Data data : list) {
            names.add(data.getMzname());
        }
        initPicker(1, activity, names, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                listener.onClick(list.get(options1));
            }
        });
    }

    public void showSignPicker2() {
        showPicker(1);
    }

    /**
     * The strings are shown as given, and the chosen string itself is handed back.
     */
    public void initSignOptionsPicker3(Activity activity, final List<String> list, final OnItemClickListener4 listener) {
        initPicker(2, activity, list, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                listener.onClick(list.get(options1));
            }
        });
    }

    public void showSignPicker3() {
        showPicker(2);
    }

    public void initSignOptionsPicker4(Activity activity, final List<CateBean.Data> list, final OnItemClickListener5 listener) {
        List<String> names = new ArrayList<>();
        for (CateBean.Data data : list) {
            names.add(data.getCate_name());
        }
        initPicker(3, activity, names, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                listener.onClick(list.get(options1));
            }
        });
    }

    public void showSignPicker4() {
        showPicker(3);
    }

    /**
     * An empty list leaves the slot without a picker.
     */
    private void initPicker(int slot, Activity activity, List<String> names, OnOptionsSelectListener listener) {
        // Cleared first, so an empty list that follows a filled one leaves no stale picker.
        // showPicker then toasts that the data is still loading.
        pickers[slot] = null;
        if (names.isEmpty()) {
            return;
        }
        // The builder takes the Activity, which hosts the wheel. The colours come from the
        // application context.
        OptionsPickerView picker = new OptionsPickerBuilder(activity, listener)
                .setSubmitColor(context.getResources().getColor(R.color.pink))
                .setCancelColor(context.getResources().getColor(R.color.pink))
                .setTitleText("请选择")
                .setTitleColor(context.getResources().getColor(R.color.black))
                .setLineSpacingMultiplier(2.0f)
                .build();
        picker.setPicker(names);
        pickers[slot] = picker;
        pickerActivities[slot] = activity;
    }

    private void showPicker(int slot) {
        // Either check failing shows the loading toast. A picker built on a screen that has since
        // closed therefore acts as if it had no data.
        if (pickers[slot] != null && isUsable(pickerActivities[slot])) {
            pickers[slot].show();
        } else {
            Toast.makeText(context, "数据加载中，请稍后", Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean isUsable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Loads the provinces for the address dialog.
     */
    public void initAddressData() {
        // The reply comes back as what 1 with parent 0. The handler stores it whether or not a
        // dialog is open.
        postRegion(Constants.getprovince, "", 0, 1, PBean.class);
    }

    /**
     * Offers the provinces, then the cities of the chosen one, then its districts; the chosen
     * district closes the dialog and is handed to the listener with its province and city.
     */
    public void showAddressDialog(Activity activity, OnAddressCallBackListener listener) {
        // A tap before the provinces arrive only toasts and starts another load, so the user has
        // to tap again. Each early tap sends its own request.
        if (provinceBean == null || provinceBean.getData() == null) {
            Toast.makeText(context, "数据加载中，请稍后", Toast.LENGTH_SHORT).show();
            initAddressData();
            return;
        }
        // A new listener, list and adapter come with every dialog. A click from an older dialog's
        // list still goes to onAddressPicked and reads the current level.
        addressListener = listener;
        ListView listView = new ListView(activity);
        addressAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(addressAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onAddressPicked(position);
            }
        });
        addressDialog = new AlertDialog.Builder(activity)
                .setTitle("请选择省份")
                .setView(listView)
                .setNegativeButton("取消", null)
                .create();
        // The level is reset to provinces. Any city or district reply still in flight for an
        // earlier dialog now fails the level check in the handler.
        level = 0;
        List<String> names = new ArrayList<>();
        for (PBean.Data data : provinceBean.getData()) {
            names.add(data.getName());
        }
        showRows("请选择省份", names);
        addressDialog.show();
    }

    /**
     * The current level decides what a tap means: the first tap chooses the province, the second
     * the city, and the third the district.
     */
    private void onAddressPicked(int position) {
        if (level == 0) {
            province = provinceBean.getData().get(position);
            level = 1;
            // The rows are emptied before the request, so earlier rows cannot be tapped while the
            // children load.
            showRows("请选择城市", new ArrayList<String>());
            // The id goes both in the query and in the JSON body. The reply comes back as what 3
            // tagged with this province id.
            postRegion(Constants.getcity + "?id=" + province.getId(), "{\"id\":\"" + province.getId() + "\"}",
                    province.getId(), 3, CBean.class);
        } else if (level == 1) {
            city = cities.get(position);
            level = 2;
            showRows("请选择区县", new ArrayList<String>());
            // As for cities: the reply comes back as what 5 tagged with the city id.
            postRegion(Constants.getarea + "?id=" + city.getId(), "{\"id\":\"" + city.getId() + "\"}",
                    city.getId(), 5, ABean.class);
        } else {
            ABean.Data area = areas.get(position);
            addressDialog.dismiss();
            // Both forms of onAddress are called, first with the objects and then with the three
            // names.
            addressListener.onAddress(province, city, area);
            addressListener.onAddress(province.getName(), city.getName(), area.getName());
        }
    }

    /**
     * The adapter is refilled in place, so the dialog keeps its ListView and only the rows and
     * title change.
     */
    private void showRows(String title, List<String> names) {
        addressDialog.setTitle(title);
        addressAdapter.clear();
        addressAdapter.addAll(names);
        addressAdapter.notifyDataSetChanged();
    }

    /**
     * Region lists need no token. The reply goes to the handler as what with parentId in arg1, so
     * a late reply for another province or city is known; a refusal goes as 0 with its msg.
     */
    private void postRegion(String url, String body, final int parentId, final int what, final Class<?> beanClass) {
        // Each request gets a new client. The request sends no token header.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(type, body))
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged. The dialog stays open with empty rows, and no
                // toast is shown.
                Log.d("TAG222", "onFailure：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.e("TAG333", "" + string);
                JSONObject reply = JSON.parseObject(string);
                // A 2xx reply counts as success if either msg is "success" or code is 200.
                if (response.code() >= 200 && response.code() < 300
                        && ("success".equals(reply.getString("msg")) || reply.getIntValue("code") == 200)) {
                    // The whole reply is parsed again into the expected bean, which travels in
                    // obj. parentId travels in arg1.
                    handler.sendMessage(handler.obtainMessage(what, parentId, 0, JSON.parseObject(string, beanClass)));
                } else {
                    // A refusal reaches the handler as what 0, and its msg is shown as a toast.
                    handler.sendMessage(handler.obtainMessage(0, reply.getString("msg")));
                }
            }
        });
    }

    /**
     * Runs on the main thread, so the address fields are read and written only there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies are dropped when no dialog is open, except for provinces and error toasts.
            boolean showing = addressDialog != null && addressDialog.isShowing();
            List<String> names = new ArrayList<>();
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Kept even with no dialog open, so the next showAddressDialog can use it.
                    provinceBean = (PBean) msg.obj;
                    break;
                case 3:
                    // Three checks must pass: the dialog is showing, it still waits on cities, and
                    // the reply is for the province now chosen. For example, pick province 11,
                    // cancel, reopen and pick 44; a late city reply tagged 11 is then dropped.
                    if (showing && level == 1 && province.getId() == msg.arg1) {
                        List<CBean.Data> data = ((CBean) msg.obj).getData();
                        // A null list becomes an empty one, so later position lookups see no rows
                        // instead of failing on null.
                        cities = data == null ? new ArrayList<CBean.Data>() : data;
                        for (CBean.Data c : cities) {
                            names.add(c.getName());
                        }
                        showRows("请选择城市", names);
                        if (names.isEmpty()) {
                            Toast.makeText(context, "暂无下级地区", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 5:
                    // The same rule holds one level down, keyed by the chosen city's id.
                    if (showing && level == 2 && city.getId() == msg.arg1) {
                        List<ABean.Data> data = ((ABean) msg.obj).getData();
                        areas = data == null ? new ArrayList<ABean.Data>() : data;
                        for (ABean.Data a : areas) {
                            names.add(a.getName());
                        }
                        showRows("请选择区县", names);
                        if (names.isEmpty()) {
                            Toast.makeText(context, "暂无下级地区", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The date arrives as yyyy-MM-dd, with the month counted from 1.
     */
    public interface OnItemClickListener {
        void onClick(String date);
    }

    public interface OnItemClickListener2 {
        void onClick(EduBean.Data data);
    }

    public interface OnItemClickListener3 {
        void onClick(NationBean.Data data);
    }

    public interface OnItemClickListener4 {
        void onClick(String call);
    }

    public interface OnItemClickListener5 {
        void onClick(CateBean.Data data);
    }
}
