package com.app.util;

import com.blankj.utilcode.util.DeviceUtils;
import com.gartaro.entity.gson.ActivateResult;
import com.tencent.mmkv.MMKV;

/** Keeps the activation result of this device in MMKV. */
public class ActivateManager {
    /**
     * Changing this key loses every activation already stored on devices.
     */
    private static final String KEY = "ACTIVATE_RESULT";

    /** null when the device has never been activated. */
    public static ActivateResult getActivateResult() {
        return MMKV.defaultMMKV().decodeParcelable(KEY, ActivateResult.class);
    }

    public static void saveActivateResult(ActivateResult result) {
        MMKV.defaultMMKV().encode(KEY, result);
    }

    public static String getDeviceUuid() {
        // On Android 8 and later this differs per app signing key and resets on a factory reset.
        return DeviceUtils.getAndroidID();
    }
}
