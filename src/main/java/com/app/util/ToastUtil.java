/*
 * Shows each message as a short toast through the utility library's ToastUtils.
 */
package com.app.util;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Short toasts.
 */
public class ToastUtil {

    public static void show(String message) {
        ToastUtils.showShort(message);
    }
}
