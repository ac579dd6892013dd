package cn.evsafen.app.ytx.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 单按钮提示框
 */
public class ECAlertDialog extends AlertDialog {

    protected ECAlertDialog(Context context) {
        super(context);
    }

    public static ECAlertDialog buildAlert(Context context, CharSequence message, CharSequence button,
                                           DialogInterface.OnClickListener listener) {
        ECAlertDialog dialog = new ECAlertDialog(context);
        dialog.setMessage(message);
        dialog.setButton(BUTTON_POSITIVE, button, listener);
        return dialog;
    }
}
