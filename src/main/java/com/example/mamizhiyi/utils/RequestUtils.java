package com.example.mamizhiyi.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.mamizhiyi.bean.RequestBean;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Synchronous POST for callers that are already off the main thread.
 */
public class RequestUtils {

    /**
     * Posts body as JSON to url. The code is 200 when the reply's code is 200, 500 when the
     * server answered otherwise (its reply is in jsonStr), and 400 when no reply came.
     */
    public static RequestBean toRequest(String url, String body) {
        RequestBean bean = new RequestBean();
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(type, body))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String json = response.body().string();
            bean.setJsonStr(json);
            JSONObject object = JSON.parseObject(json);
            bean.setCode(object != null && object.getIntValue("code") == 200 ? 200 : 500);
        } catch (Exception e) {
            bean.setCode(400);
        }
        return bean;
    }
}
