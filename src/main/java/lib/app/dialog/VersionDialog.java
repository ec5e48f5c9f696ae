/*
 * Dialog that shows the installed version name from AppUtils and offers a close button and a
 * confirm button. A listener set with setOnConfirmListener runs on confirm, after the dialog is
 * dismissed.
 */
package lib.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseDialog;
import com.blankj.utilcode.util.AppUtils;
import com.gartaro.redgame.R;
import com.viewkit.base.dialog.holder.ViewHolder;

/**
 * Shows the installed version; the confirm button closes the dialog and runs the listener.
 */
public class VersionDialog extends BaseDialog {
    private View.OnClickListener confirmListener;

    public VersionDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_version;
    }

    @Override
    public void onBindView(ViewHolder holder) {
        ((TextView) holder.findViewById(R.id.tv_version)).setText("当前版本：" + AppUtils.getAppVersionName());
        holder.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
        // Both buttons dismiss the dialog, but only confirm goes on to the listener.
        holder.findViewById(R.id.btn_check).setOnClickListener(v -> onConfirmClick(v));
    }

    private void onConfirmClick(View view) {
        // dismiss comes first, so confirm closes the dialog even when no listener is set. The
        // listener receives the pressed button's view.
        dismiss();
        if (confirmListener != null) {
            confirmListener.onClick(view);
        }
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }
}
