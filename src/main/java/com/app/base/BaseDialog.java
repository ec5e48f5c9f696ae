package com.app.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.viewkit.base.dialog.holder.ViewHolder;

/**
 * A dialog built from getLayoutId(). The view is inflated and bound in the constructor, so callers
 * can fill it in before show().
 */
public abstract class BaseDialog {
    protected Context context;
    protected Dialog dialog;

    public BaseDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        dialog.setContentView(view);
        // Both calls run inside the base constructor, before subclass field initializers. A field
        // set in them must have no initializer, or the initializer would overwrite it.
        configureDialog();
        onBindView(new ViewHolder(view));
    }

    public abstract int getLayoutId();

    public abstract void onBindView(ViewHolder holder);

    public void configureDialog() {
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
