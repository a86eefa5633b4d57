// Stand-in for JPush/JCore's cn.jpush.android.service.JCommonService: the service the app subclasses
// (PushService) so the push core can run in it. There is no push core here: a plain service that
// starts, binds (no interface) and stops.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class JCommonService extends Service {

    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
