/*
 * Asks the server to refresh a live room and reports the outcome through ActionCallback on the
 * main thread. updateRoom posts the room id and type with the saved login token and does not wait
 * for the reply. The OkHttp worker thread sorts the reply into success or failure and passes it to
 * a main-looper Handler as message 1 or 2. The Handler then calls the callback. The class keeps no
 * state between calls apart from its single instance.
 */
package com.example.mamizhiyi.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.example.mamizhiyi.DefBean;
import com.example.mamizhiyi.app.MApplication;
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
 * 直播间管理：向后台确认直播间仍然存在（并刷新它）
 */
public class RoomManager {
    /**
     * 更新直播间；直播间不存在时后台返回非 200
     */
    public static String updateRoom = Constants.HOME_URL + "matron/live/updateRoom";

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static RoomManager instance;

    public interface ActionCallback {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    /**
     * synchronized, so two threads calling at once still share one instance.
     */
    public static synchronized RoomManager getInstance() {
        if (instance == null) {
            instance = new RoomManager();
        }
        return instance;
    }

    /**
     * Returns at once. The callback runs later on the main thread, once, with onSuccess or
     * onFailed, and it must not be null.
     */
    public void updateRoom(int roomId, String type, final ActionCallback callback) {
        // 回调在主线程：1 成功，2 失败（arg1 错误码，obj 错误信息）
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        callback.onSuccess();
                        break;
                    case 2:
                        callback.onFailed(msg.arg1, (String) msg.obj);
                        break;
                }
            }
        };
        // The token is read fresh on every call. If the user is not signed in, an empty token
        // header is sent.
        SharedPreferences sp = MApplication.getInstance().getSharedPreferences("saveInfo", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        OkHttpClient client = new OkHttpClient();
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(updateRoom + "?room_id=" + roomId + "&type=" + type)
                .addHeader("token", token)
                .post(RequestBody.create(mediaType, ""))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure never reaches the server's code, so the callback gets code -1
                // and a generic message.
                Log.d("TAG222", "onFailure：" + e.toString());
                handler.sendMessage(handler.obtainMessage(2, -1, 0, "请求异常"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.e("TAG", "" + string);
                DefBean bean = null;
                try {
                    bean = JSON.parseObject(string, DefBean.class);
                } catch (Exception e) {
                    Log.e("TAG", "直播间返回异常", e);
                }
                // Success needs both a 2xx status and a code of 200 in the body. For example, an
                // HTTP 200 whose body holds code 500 goes to the branch below.
                if (response.code() >= 200 && response.code() < 300 && bean != null && bean.getCode() == 200) {
                    handler.sendMessage(handler.obtainMessage(1));
                } else if (bean != null) {
                    // When the body could be parsed, the server's own code and msg go to onFailed.
                    handler.sendMessage(handler.obtainMessage(2, bean.getCode(), 0, bean.getMsg()));
                } else {
                    // When the body could not be parsed, the HTTP status stands in as the error
                    // code.
                    handler.sendMessage(handler.obtainMessage(2, response.code(), 0, "请求异常"));
                }
            }
        });
    }
}
