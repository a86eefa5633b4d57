/*
 * A withdrawal screen built from three requests that share the saved token and one handler.
 * getInfo fills the balance, frozen and cumulative amounts, getList loads one page of withdrawal
 * history, and apply submits an amount. Each OkHttp callback parses its reply into its own bean
 * field and posts a code to handler on the main thread. Codes 1 and 3 update views, 0, 2 and 4
 * toast the matching bean's msg, and 5 confirms a withdrawal, then reloads balance and history
 * from page 1. The balance field, set by message 1, is the ceiling the apply button checks
 * against.
 */
package com.example.mamizhiyi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.example.mamizhiyi.adapter.CashoutAdapter;
import com.example.mamizhiyi.bean.CashoutBean;
import com.example.mamizhiyi.bean.InfoBean;
import com.example.mamizhiyi.utils.Constants;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.IOException;
import java.math.BigDecimal;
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
 * 提现: balance, frozen and cumulative amounts from nanny/details, a withdrawal request
 * (Capital/apply?price=) and the paged withdrawal history (Capital/withdrawalLog?page=).
 */
public class CashoutActivity extends AppCompatActivity implements OnRefreshListener, OnRefreshLoadMoreListener {
    private TextView tv_balance, tv_freeze, tv_cumulative;
    private EditText et_price;
    private RecyclerView rv_list;
    private LinearLayout ll_nodata;
    /**
     * infoBean, cashoutBean and defBean hold the last replies of getInfo, getList and apply, so
     * each error toast reads the message of the request that failed.
     */
    private InfoBean infoBean;
    private CashoutBean cashoutBean;
    private DefBean defBean;
    /**
     * The last known withdrawable balance, as the server's text. It is "0" until the first getInfo
     * reply, so before then every positive amount is refused as too large.
     */
    private String balance = "0";
    /**
     * History rows accumulated across loaded pages; replaced by a fresh list whenever a page-1
     * reply succeeds.
     */
    private List<CashoutBean.Datas> dataList = new ArrayList<>();
    /**
     * Number of the next history page to request. Refresh and a successful withdrawal reset it to
     * 1; load more increments it.
     */
    private int page = 1;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        Toast.makeText(CashoutActivity.this, infoBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                case 1:
                    InfoBean.Data data = infoBean.getData();
                    // Empty or null amounts display as "0". The same text is kept in balance, so
                    // the apply check compares against exactly what the screen shows.
                    balance = TextUtils.isEmpty(data.getBalance_price()) ? "0" : data.getBalance_price();
                    tv_balance.setText(balance);
                    tv_freeze.setText(TextUtils.isEmpty(data.getFreeze_price_order()) ? "0" : data.getFreeze_price_order());
                    tv_cumulative.setText(TextUtils.isEmpty(data.getCumulative_price()) ? "0" : data.getCumulative_price());
                    break;
                case 2:
                    try {
                        Toast.makeText(CashoutActivity.this, cashoutBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                case 3:
                    // A new adapter is built over the whole accumulated list on every reply, so
                    // appended pages show by re-binding rather than through change notifications.
                    rv_list.setLayoutManager(new LinearLayoutManager(CashoutActivity.this));
                    rv_list.setAdapter(new CashoutAdapter(CashoutActivity.this, dataList, dataList.size()));
                    ll_nodata.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
                    break;
                case 4:
                    try {
                        Toast.makeText(CashoutActivity.this, defBean.getMsg(), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                case 5:
                    // After a successful application, the input is cleared. Balance and history
                    // are then fetched again from page 1, so the reduced balance and the new entry
                    // appear.
                    Toast.makeText(CashoutActivity.this, "提现申请已提交", Toast.LENGTH_SHORT).show();
                    et_price.setText("");
                    page = 1;
                    getInfo();
                    getList();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashout);
        tv_balance = findViewById(R.id.tv_balance);
        tv_freeze = findViewById(R.id.tv_freeze);
        tv_cumulative = findViewById(R.id.tv_cumulative);
        et_price = findViewById(R.id.et_price);
        rv_list = findViewById(R.id.rv_list);
        ll_nodata = findViewById(R.id.ll_nodata);
        TextView tv_apply = findViewById(R.id.tv_apply);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so surrounding spaces neither break parsing nor reach the URL.
                String price = et_price.getText().toString().trim();
                if (TextUtils.isEmpty(price)) {
                    Toast.makeText(CashoutActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                BigDecimal amount;
                try {
                    // Parsed as BigDecimal so decimal amounts compare exactly with the balance.
                    // Text such as "12a" throws NumberFormatException and is refused with a toast.
                    amount = new BigDecimal(price);
                } catch (NumberFormatException e) {
                    Toast.makeText(CashoutActivity.this, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Zero and negative amounts are refused: both "0" and "-5" have signum ≤ 0.
                if (amount.signum() <= 0) {
                    Toast.makeText(CashoutActivity.this, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
                } else if (amount.compareTo(new BigDecimal(balance)) > 0) {
                    Toast.makeText(CashoutActivity.this, "提现金额不能大于可提现余额", Toast.LENGTH_SHORT).show();
                } else {
                    // The trimmed text, not the parsed BigDecimal, is what goes into the apply
                    // query.
                    apply(price);
                }
            }
        });
        // Both requests run concurrently; their replies may arrive in either order, and each
        // updates its own views.
        getInfo();
        getList();
    }

    private void getInfo() {
        SharedPreferences sp = getSharedPreferences("saveInfo", MODE_PRIVATE);
        String token = sp.getString("token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.details)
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
                Log.e("TAG333", "" + s);
                infoBean = JSON.parseObject(s, InfoBean.class);
                if (response.code() >= 200 && response.code() < 300
                        && (infoBean.getMsg().equals("success") || infoBean.getCode() == 200)) {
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
                .url(Constants.withdrawalLog + "?page=" + page)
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
                Log.e("提现记录", "" + s);
                cashoutBean = JSON.parseObject(s, CashoutBean.class);
                if (response.code() >= 200 && response.code() < 300
                        && (cashoutBean.getMsg().equals("success") || cashoutBean.getCode() == 200)) {
                    // Page 1 replaces the list, later pages append.
                    if (page == 1) {
                        dataList = new ArrayList<>();
                    }
                    // A null data page adds nothing but still re-binds, so a successful page 1
                    // with no data shows the no-data view.
                    if (cashoutBean.getData() != null) {
                        dataList.addAll(cashoutBean.getData());
                    }
                    handler.sendMessage(handler.obtainMessage(3));
                } else {
                    handler.sendMessage(handler.obtainMessage(2));
                }
            }
        });
    }

    private void apply(String price) {
        SharedPreferences sp = getSharedPreferences("saveInfo", MODE_PRIVATE);
        String token = sp.getString("token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.apply + "?price=" + price)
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
                Log.e("申请提现", "" + s);
                defBean = JSON.parseObject(s, DefBean.class);
                if (response.code() >= 200 && response.code() < 300
                        && (defBean.getMsg().equals("success") || defBean.getCode() == 200)) {
                    handler.sendMessage(handler.obtainMessage(5));
                } else {
                    handler.sendMessage(handler.obtainMessage(4));
                }
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarts at page 1 and reloads both balance and history. finishRefresh is called at
        // once, so the indicator closes before the replies arrive.
        page = 1;
        getInfo();
        getList();
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances before requesting, so the reply is appended rather than replacing rows. For
        // example, after pages 1 and 2 of ten rows each, the list holds 20 rows.
        page++;
        getList();
        refreshLayout.finishLoadMore();
    }
}
