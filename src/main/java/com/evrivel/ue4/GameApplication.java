package com.evrivel.ue4;

import android.app.Application;
import android.content.Context;

import com.welrevio.client.api.WELREVIO;

/**
 * The game's application: hands its attach, create and terminate to WELREVIO, which loads the
 * SDK's project on attach.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        WELREVIO.getInstance().onApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WELREVIO.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        WELREVIO.getInstance().onApplicationTerminate(this);
        super.onTerminate();
    }
}
