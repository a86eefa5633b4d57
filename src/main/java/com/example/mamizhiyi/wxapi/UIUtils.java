package com.example.mamizhiyi.wxapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UIUtils {

    private static Context mContext;

    public static void initContext(Context context){
        mContext = context;
    }

    public static void runOnUIToast(final String str){
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
            }
        };
        // Shown at once on the main thread; from any other thread (a network callback) posted to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
