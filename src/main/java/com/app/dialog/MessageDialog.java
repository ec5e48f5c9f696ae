/*
 * A one-button notice built on BaseDialog. onBindView wires the button while the base constructor
 * runs, and setMessage supplies the text and the action. A press dismisses the dialog before the
 * stored listener runs.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseDialog;
import com.gartaro.redgame.R;
import com.viewkit.base.dialog.holder.ViewHolder;

/**
 * A message with one button, which closes the dialog and then runs its listener if any.
 */
public class MessageDialog extends BaseDialog {
    /**
     * These fields are set from onBindView inside the BaseDialog constructor. A field initializer
     * would run after that and clear them.
     */
    private TextView messageView;
    private TextView button;
    private View.OnClickListener listener;

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_message;
    }

    @Override
    public void onBindView(ViewHolder holder) {
        messageView = (TextView) holder.findViewById(R.id.tv_message);
        button = (TextView) holder.findViewById(R.id.btn_ok);
        button.setOnClickListener(v -> onButtonClick(v));
    }

    private void onButtonClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onClick(view);
        }
    }

    public void setMessage(String message, String buttonText, View.OnClickListener listener) {
        messageView.setText(message);
        button.setText(buttonText);
        // With a null listener, the button only closes the dialog.
        this.listener = listener;
    }
}
