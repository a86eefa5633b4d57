// Stand-in for JPush's cn.jpush.android.api.JPushInterface: there is no push server here, so init()
// registers locally: it gives the install a generated registration id (kept in its own preferences) and
// broadcasts cn.jpush.android.intent.REGISTRATION with extra cn.jpush.android.REGISTRATION_ID to the
// app's own package, as the push SDK does once it has registered.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences sp = app.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
        String regId = sp.getString("registration_id", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", regId).apply();
        }
        if (debug) {
            Log.d("JPushInterface", "registered, id " + regId);
        }
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(app.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        app.sendBroadcast(intent);
    }
}
