/*
 * Renders a bind code as a QR bitmap next to the same code in text; the close button dismisses.
 * showBindCode writes to views looked up in onBindView, so it must run after binding.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartaro.redgame.R;
import com.app.base.BaseDialog;
import com.qrkit.core.util.QrCodeUtils;
import com.viewkit.base.dialog.holder.ViewHolder;

public class QrCodeDialog extends BaseDialog {
    public ImageView qrImage;
    public TextView bindCodeText;

    public QrCodeDialog(Context context) {
        super(context);
    }

    @Override
    public void onBindView(ViewHolder holder) {
        holder.findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClick(v));
        qrImage = (ImageView) holder.findViewById(R.id.iv_qr_code);
        bindCodeText = (TextView) holder.findViewById(R.id.tv_bind_code);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_qr_code;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public void showBindCode(String bindCode) {
        // getDimension returns pixels as a float, which is truncated to int and passed to
        // QrCodeUtils as the bitmap size.
        int size = (int) context.getResources().getDimension(R.dimen.mm_330);
        Bitmap qrBitmap = QrCodeUtils.createQrCode(bindCode, size);
        qrImage.setImageBitmap(qrBitmap);
        bindCodeText.setText("绑定初心码：" + bindCode);
    }
}
