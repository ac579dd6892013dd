package cn.evsafen.app.ytx.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import cn.evsafen.app.R;

/**
 * 等待框: 转圈与一行提示文字
 */
public class ECProgressDialog extends Dialog {

    public ECProgressDialog(Context context, int resId) {
        this(context, context.getString(resId));
    }

    public ECProgressDialog(Context context, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ytx_progress_dialog);
        ((TextView) findViewById(R.id.ytx_progress_text)).setText(text);
        setCanceledOnTouchOutside(false);
    }
}
