package com.gartaro.redgame;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;

import app.socket.LoginSession;

public class App extends Application {
    /**
     * Null until onCreate runs.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        // Runs at startup so that later MMKV.defaultMMKV calls find MMKV already initialised.
        MMKV.initialize(this);
    }

    /** The l_id that the requests send: the one of the logged-in session. */
    public String getLid() {
        // Taken from the session on every call, never cached, so it follows login and logout.
        return LoginSession.getInstance().getLoginId();
    }
}
