/*
 * Service base for started services; a subclass that is meant to be bound must override onBind,
 * because this one hands a bind no binder.
 */
package com.meldevel.finecam.service.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's services. Started services are not bound, so onBind returns null.
 */
public class BaseService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
