/*
 * A two-button confirmation built on BaseDialog. onBindView finds the views while the base
 * constructor runs, and setContent fills the text and stores the listeners. A press dismisses the
 * dialog, then calls the stored listener with the pressed view.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseDialog;
import com.gartaro.redgame.R;
import com.viewkit.base.dialog.holder.ViewHolder;

/**
 * A question with two buttons. Either button closes the dialog, then runs its listener if any.
 */
public class ConfirmDialog extends BaseDialog {
    /**
     * These fields are assigned from onBindView while the BaseDialog constructor is still running.
     * Java runs a subclass's field initializers after super() returns, so giving these fields
     * initializers would wipe the binding.
     */
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override
    public void onBindView(ViewHolder holder) {
        messageView = (TextView) holder.findViewById(R.id.tv_message);
        leftButton = (TextView) holder.findViewById(R.id.btn_left);
        rightButton = (TextView) holder.findViewById(R.id.btn_right);
        // The lambdas read the listener fields at click time. setContent can therefore come after
        // binding, and calling it again replaces the actions.
        leftButton.setOnClickListener(v -> onButtonClick(v, leftListener));
        rightButton.setOnClickListener(v -> onButtonClick(v, rightListener));
    }

    private void onButtonClick(View view, View.OnClickListener listener) {
        // Dismissing first means the listener runs with this dialog already gone, so it can open
        // another dialog or page freely.
        dismiss();
        if (listener != null) {
            listener.onClick(view);
        }
    }

    /**
     * onRight serves the right button (the confirming one), onLeft the left one.
     */
    public void setContent(String message, String leftText, String rightText,
                           View.OnClickListener onRight, View.OnClickListener onLeft) {
        messageView.setText(message);
        leftButton.setText(leftText);
        rightButton.setText(rightText);
        rightListener = onRight;
        leftListener = onLeft;
    }
}
