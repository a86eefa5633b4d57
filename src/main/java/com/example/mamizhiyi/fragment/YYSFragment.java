/*
 * Fragment screen that, once its views are bound, fires four asynchronous OkHttp POST requests: a
 * chat-login lookup, a paged order list, a requirements text and an account-info check. Each
 * callback parses the body with fastjson into a field and sends a numbered message to the shared
 * handler. The handler applies the result on its own thread: 0/1 for the requirements text, 10/20
 * for the info check, 100/200 for the list and 101/202 for the chat login. The info check chooses
 * between an open prompt and the order list. Pull-to-refresh and load-more drive the page counter
 * that getList sends.
 */
package com.example.mamizhiyi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.ThreadUtils;
import com.example.mamizhiyi.OpenActivity;
import com.example.mamizhiyi.R;
import com.example.mamizhiyi.adapter.QYAdapter;
import com.example.mamizhiyi.base.BaseFragment;
import com.example.mamizhiyi.bean.IMBean;
import com.example.mamizhiyi.bean.InfoBean;
import com.example.mamizhiyi.bean.QYOrderBean;
import com.example.mamizhiyi.bean.RequestBean;
import com.example.mamizhiyi.bean.isKTBean;
import com.example.mamizhiyi.chat.UserInfo;
import com.example.mamizhiyi.model.GenerateTestUserSig;
import com.example.mamizhiyi.utils.Constants;
import com.example.mamizhiyi.utils.RequestUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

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

/**
 * Registers itself as the SmartRefreshLayout's refresh and load-more listener, so onRefresh and
 * onLoadMore below are that control's callbacks.
 */
public class YYSFragment extends BaseFragment implements OnRefreshListener, OnRefreshLoadMoreListener {

    private TextView tv_content;
    private TextView tv_open;
    /**
     * Last parsed requirements response; written on the OkHttp callback thread and read by handler
     * cases 0 and 1.
     */
    private isKTBean isKTBean;
    /**
     * Last parsed account-info response, read by handler cases 10 and 20; set to null after a JSON
     * parse error.
     */
    private InfoBean bean2;
    /**
     * Last parsed order-list response; case 200 reads its message for the toast and falls back to
     * a fixed text when it is null.
     */
    private QYOrderBean qyOrderBean;
    private RecyclerView rv_list;
    private LinearLayout ll_nodata;
    /**
     * Rows accumulated across pages; only changed inside a runnable posted to the handler, so it
     * is touched on the same thread as the adapter that reads it.
     */
    private List<QYOrderBean.Datas> dataList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;//列表刷新控件
    /**
     * 1-based page sent as a query parameter; raised by load-more, reset by refresh, and stepped
     * back by case 200 when a later page fails.
     */
    private int page = 1;//页数
    private LinearLayout ll_list;
    private RelativeLayout rl_open;
    /**
     * Chat login lookup response; case 101 takes the user ID from it.
     */
    private IMBean imBean;

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_yys;
    }

    @Override
    protected void initViews() {
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_open = (TextView) findViewById(R.id.tv_open);
        LinearLayout ll_settings = (LinearLayout) findViewById(R.id.ll_settings);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        ll_list = (LinearLayout) findViewById(R.id.ll_list);
        rl_open = (RelativeLayout) findViewById(R.id.rl_open);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(this);//设置刷新加载监听事件

        ll_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), OpenActivity.class);
                // isedit "1" opens OpenActivity from the settings entry, while the open button
                // below passes "0".
                intent.putExtra("isedit", "1");
                startActivity(intent);
            }
        });
        // The four requests run concurrently and may finish in any order; each reports to the
        // handler on its own, so the screen fills in piece by piece.
        getIMInfo();
        getList();
        getData();
        getInfo();

        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), OpenActivity.class);
                intent.putExtra("isedit", "0");
                startActivity(intent);
            }
        });
    }

    /**
     * Posts an empty JSON body with the saved token (empty string if none was saved). It reports
     * 101 when the body parses, the HTTP status is 2xx and the body reports success, otherwise
     * 202. A network failure only logs and sends no message, so no toast appears.
     */
    private void getIMInfo(){
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.im)
                .addHeader("token", token)
                .post(RequestBody.create(mediaType, ""))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();//数据
                Log.e("TAG", "" + string);
                // Malformed JSON is turned into null so the branch below reports failure instead
                // of letting the exception escape the callback.
                try { imBean = JSON.parseObject(string, IMBean.class); } catch (JSONException e) { imBean = null; }
                if (imBean != null && response.code() >= 200 && response.code() < 300) { //保证结果为200-300之间，才是调接口成功
                    // Either the text "success" or code 200 counts as success; e.g. msg "ok" with
                    // code 200 still passes.
                    if ("success".equals(imBean.getMsg()) || imBean.getCode() == 200) {
                        Message message = handler.obtainMessage(101);
                        handler.sendMessage(message);
                    }else{
                        Message message = handler.obtainMessage(202);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage(202);
                    handler.sendMessage(message);
                }

            }
        });
    }

    /**
     * Requests the page held in page. Unlike the other requests, a network failure here also sends
     * 200, so the page counter gets rolled back.
     */
    private void getList() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.getOrderList + "?page=" + page)
                .addHeader("token", token)
                .post(RequestBody.create(mediaType, ""))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());
                qyOrderBean = null;
                handler.sendMessage(handler.obtainMessage(200));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();//数据
                Log.e("TAG", "" + string);
                try { qyOrderBean = JSON.parseObject(string, QYOrderBean.class); } catch (JSONException e) { qyOrderBean = null; }
                if (qyOrderBean != null && response.code() >= 200 && response.code() < 300) { //保证结果为200-300之间，才是调接口成功
                    if ("success".equals(qyOrderBean.getMsg()) || qyOrderBean.getCode() == 200) {
                        // 列表在主线程修改：当前适配器在主线程读取它
                        final QYOrderBean reply = qyOrderBean;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Page 1 replaces the list and any later page appends; e.g. a
                                // refresh returning 10 rows then a load-more returning 10 gives 20
                                // rows. An empty first page leaves an empty list, which case 100
                                // turns into the no-data view. The page checked here is the value
                                // current when the runnable runs.
                                if (page == 1) {
                                    dataList.clear();
                                    if (reply.getData().getData().size() == 0) {
                                        dataList = new ArrayList<>();
                                    } else {
                                        dataList.addAll(reply.getData().getData());
                                    }
                                } else {
                                    dataList.addAll(reply.getData().getData());
                                }

                                // Sent after the list change, so case 100 rebuilds the adapter
                                // from the updated rows; both run in order on the handler's
                                // thread.
                                Message message = handler.obtainMessage(100);
                                handler.sendMessage(message);
                            }
                        });
                    }else{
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
     * Fetches the requirements text without a token header. Success here needs only a parsed body
     * and a 2xx status, not a success msg or code. A network failure only logs.
     */
    private void getData() {
        OkHttpClient client = new OkHttpClient();
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.requirements)
                .post(RequestBody.create(mediaType, ""))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();//数据
                try { isKTBean = JSON.parseObject(string, isKTBean.class); } catch (JSONException e) { isKTBean = null; }
                if (isKTBean != null && response.code() >= 200 && response.code() < 300) { //保证结果为200-300之间，才是调接口成功
                    Message message = handler.obtainMessage(0);
                    handler.sendMessage(message);
                } else {
                    Message message = handler.obtainMessage(1);
                    handler.sendMessage(message);
                }

            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the next result replace dataList instead of appending to it.
        page = 1;
        getList();
        // The refresh indicator is closed right away rather than when the request ends; the result
        // arrives later through the handler.
        refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advances before requesting; if this page fails, case 200 steps it back, e.g. page 3
        // fails and returns to 2, so the next load-more asks for 3 again.
        page = page + 1;
        //列表数据源
        getList();
        refreshLayout.finishLoadMore();
    }

    /**
     * Fetches account details with the token and reports 10 on success or 20 on failure; it is
     * called from initViews and again on every resume.
     */
    private void getInfo() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(Constants.details)
                .addHeader("token", token)
                .post(RequestBody.create(mediaType, ""))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("TAG222", "onFailure：" + e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();//数据
                Log.e("TAG333", "" + string);
                try { bean2 = JSON.parseObject(string, InfoBean.class); } catch (JSONException e) { bean2 = null; }
                if (bean2 != null && response.code() >= 200 && response.code() < 300) { //保证结果为200-300之间，才是调接口成功
                    Log.e("TAG", "" + bean2.getMsg());
                    if ("success".equals(bean2.getMsg()) || bean2.getCode() == 200) {
                        Message message = handler.obtainMessage(10);
                        handler.sendMessage(message);
                    }else{
                        Message message = handler.obtainMessage(20);
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage(20);
                    handler.sendMessage(message);
                }

            }
        });
    }

    /**
     * Requirements request made through RequestUtils and handled in place rather than through the
     * handler. Code 200 fills tv_content, 500 toasts the server message, 400 toasts a generic
     * error, and any other code does nothing.
     */
    private void initData() {
        RequestBean bean = RequestUtils.toRequest(Constants.requirements, "");
        Log.e("状态码：", bean.getCode() + "-" + bean.getJsonStr());
        switch (bean.getCode()) {
            case 200:
                isKTBean requirementsBean = JSON.parseObject(bean.getJsonStr(), isKTBean.class);
                // An empty or null text shows "-" as a placeholder.
                if (!TextUtils.isEmpty(requirementsBean.getData().getText())) {
                    tv_content.setText(requirementsBean.getData().getText());
                } else {
                    tv_content.setText("-");
                }
                break;
            case 500:
                isKTBean requirementsBean2 = JSON.parseObject(bean.getJsonStr(), isKTBean.class);
                Toast.makeText(getContext(), requirementsBean2.getMsg(), Toast.LENGTH_SHORT).show();
                break;
            case 400:
                Toast.makeText(getContext(), "请求异常", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    /**
     * Uses the looper of the thread that creates the fragment; every network callback routes its
     * UI work through it by message code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arriving after the fragment has detached are dropped, so no view or toast
            // is touched without a context.
            if (getContext() == null) return; // 页面已离开所在的 Activity
            switch (msg.what) {
                case 0:
                    // Same placeholder rule as initData: blank text shows "-".
                    String text = isKTBean.getData().getText();
                    if (!TextUtils.isEmpty(text)) {
                        tv_content.setText(text);
                    } else {
                        tv_content.setText("-");
                    }
                    break;
                case 1:
                    // Falls back to a fixed text when parsing failed and the field is null.
                    Toast.makeText(getContext(), isKTBean == null ? "请求失败" : isKTBean.getMsg(), Toast.LENGTH_SHORT).show();

                    break;
                case 10:
                    // is_cloud "0" shows the open prompt and hides the list; any other value shows
                    // the list.
                    if (bean2.getData().getIs_cloud().equals("0")) {
                        rl_open.setVisibility(View.VISIBLE);
                        ll_list.setVisibility(View.GONE);
                    } else {
                        rl_open.setVisibility(View.GONE);
                        ll_list.setVisibility(View.VISIBLE);
                    }
                    break;
                case 20:

                    Toast.makeText(getContext(), bean2 == null ? "请求失败" : bean2.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    // A new adapter and layout manager are built on every list result, passing the
                    // current row count.
                    QYAdapter adapter = new QYAdapter(getContext(), dataList, dataList.size());
                    //纵向排列
                    GridLayoutManager manager1 = new GridLayoutManager(getContext(), 1);
                    //加载更多时保持列表的滚动位置
                    Parcelable scrolled = page > 1 && rv_list.getLayoutManager() != null
                            ? rv_list.getLayoutManager().onSaveInstanceState() : null;
                    // Only for pages after the first, the old manager's scroll state is copied
                    // into the new one before it is attached. Load-more thus keeps the position,
                    // while a refresh starts at the top.
                    if (scrolled != null) manager1.onRestoreInstanceState(scrolled);
                    rv_list.setLayoutManager(manager1);
                    rv_list.setVisibility(View.VISIBLE);
                    rv_list.setAdapter(adapter);
                    Log.e("数据长度", dataList.size() + "");
                    // The no-data view follows the row count, so an empty first page shows it.
                    if (dataList.size() == 0) {
                        ll_nodata.setVisibility(View.VISIBLE);
                    } else {
                        ll_nodata.setVisibility(View.GONE);
                    }
                    break;
                case 200:
                    //失败的页下次加载更多时重新请求
                    if (page > 1) page -= 1;
                    Toast.makeText(getContext(), qyOrderBean == null ? "请求失败" : qyOrderBean.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
                case 101:
                    //云通讯用户自动登录
                    String userid = imBean.getData().getUserID();// 设置自己的用户ID
                    UserInfo.getInstance().setUserId(userid);
                    final String userSig = GenerateTestUserSig.genTestUserSig(userid);
                    TUIKit.login(userid, userSig, new IUIKitCallBack() {
                        @Override
                        public void onSuccess(Object data){
                            UserInfo.getInstance().setAutoLogin(true);
                            Log.e("TAG","聊天登录成功");
                        }

                        @Override
                        public void onError(String module, final int code, final String desc){
                            // The error toast is posted to the UI thread and guarded by the
                            // context check again, because the fragment may have detached by the
                            // time the callback arrives.
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (getContext() == null) return; // 页面已离开所在的 Activity
                                    ToastUtil.toastLongMessage(getString(R.string.failed_login_tip) + ", errCode = " + code + ", errInfo = " + desc);
                                }
                            });
                            Log.i("登录异常", "imLogin errorCode = " + code + ", errorInfo = " + desc);
                        }
                    });
                    break;
                case 202:
                    // Shows the server message, or a fixed text when the login lookup could not be
                    // parsed.
                    Toast.makeText(getContext(), imBean == null ? "请求失败" : imBean.getMsg(), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onResume(){
        super.onResume();
        // Re-checks is_cloud each time the fragment resumes, so returning from another screen such
        // as OpenActivity updates the choice between the prompt and the list.
        getInfo();
    }

}
