/*
 * Hosts four tab fragments in one container. All are added once and then switched by show and
 * hide, so each keeps its views and state. After setup, it asks the server for the nanny's order
 * settings with the saved token. The main-thread handler reads the parsed reply and may replace
 * this screen with NoSettingsActivity. A tap in the message tab stores the item's type in the
 * static field and switches to tab 0, where HomeFragment reads it.
 */
package com.example.mamizhiyi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.example.mamizhiyi.bean.SettingsDetailBean;
import com.example.mamizhiyi.bean.XXBean;
import com.example.mamizhiyi.fragment.HomeFragment;
import com.example.mamizhiyi.fragment.MyFragment;
import com.example.mamizhiyi.fragment.XXFragment;
import com.example.mamizhiyi.fragment.YYSFragment;
import com.example.mamizhiyi.utils.Constants;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Main screen: four tabs (orders, cloud nanny, messages, me) switched with hide/show. A nanny
 * without order settings is sent to NoSettingsActivity first.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Order tab HomeFragment picks each time it is shown: 1 interview invitations, 2 and 3
     * service orders. Set from a tapped push message.
     */
    public static int type;
    /**
     * fragments[i] pairs with tabs[i]; both arrays must have the same length and order.
     */
    private Fragment[] fragments;
    private TextView[] tabs;
    /**
     * Written on the OkHttp thread and read in handler after message 100 or 200.
     */
    private SettingsDetailBean detailBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are made anew below each time, so saved ones are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        fragments = new Fragment[]{new HomeFragment(), new YYSFragment(), new XXFragment(new XXFragment.OnItemClickListener() {
            @Override
            public void onClick(XXBean.Datas datas) {
                // type is set before showTab(0) so the order tab sees the new value when it is
                // shown.
                type = datas.getType();
                showTab(0);
            }
        }), new MyFragment()};
        tabs = new TextView[]{findViewById(R.id.tv_home), findViewById(R.id.tv_yys), findViewById(R.id.tv_xx), findViewById(R.id.tv_my)};
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // A final copy of i so each listener keeps its own tab index.
            final int index = i;
            // Every fragment is added now; later switches only show or hide them, never add again.
            ft.add(R.id.fl_content, fragments[i]);
            // Only tab 0 starts visible.
            if (i > 0) {
                ft.hide(fragments[i]);
            }
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // A single commit applies all adds and hides together.
        ft.commit();
        // Tab 0 starts highlighted; the other tabs keep their colours from the layout until
        // showTab runs.
        tabs[0].setTextColor(getResources().getColor(R.color.pink));
        getSettingsDetail();
    }

    /**
     * Shows the tab at index and hides the others; only a hidden fragment that is shown gets
     * onHiddenChanged(false).
     */
    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
            // Pink marks the chosen tab and black the rest; for example, showTab(2) turns only
            // tabs[2] pink.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.pink : R.color.black));
        }
        // commit is asynchronous, so the switch appears on a later main-loop pass.
        ft.commit();
    }

    /**
     * Loads the saved order setting (as SettingsActivity does): message 100 on success, 200
     * otherwise.
     */
    private void getSettingsDetail() {
        SharedPreferences sp = getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        // With no saved token, an empty string is sent as the header.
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
                String string = response.body().string();
                Log.e("接单设置", "" + string);
                detailBean = JSON.parseObject(string, SettingsDetailBean.class);
                // Needs both HTTP 2xx and body code 200, as in the other requests.
                if (response.code() >= 200 && response.code() < 300 && detailBean.getCode() == 200) {
                    handler.sendMessage(handler.obtainMessage(100));
                } else {
                    handler.sendMessage(handler.obtainMessage(200));
                }
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // No record, or one without a start time, means no setting yet (as in
                    // SettingsActivity).
                    SettingsDetailBean.Data d = detailBean.getData();
                    // When this holds, MainActivity finishes and only NoSettingsActivity stays;
                    // otherwise nothing changes.
                    if (d == null || d.getJob_start_time() == null) {
                        startActivity(new Intent(MainActivity.this, NoSettingsActivity.class));
                        finish();
                    }
                    break;
                case 200:
                    try {
                        // A reply that failed to parse leaves nothing to show, so the exception is
                        // dropped.
                        Toast.makeText(MainActivity.this, detailBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };
}
