/*
 * Shows the wait layout with no bound views, and turns off both back-key and outside-touch
 * cancelling, so the dialog stays up until code calls dismiss().
 */
package app.dialog;

import android.content.Context;

import com.gartaro.redgame.R;
import com.app.base.BaseDialog;
import com.viewkit.base.dialog.holder.ViewHolder;

public class NonCancelableDialog extends BaseDialog {
    public NonCancelableDialog(Context context) {
        super(context);
    }

    @Override
    public void onBindView(ViewHolder holder) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_wait;
    }

    @Override
    public void configureDialog() {
        // The base setup runs first, so these two flags are applied after whatever it configures.
        super.configureDialog();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }
}
