package cn.evsafen.app.home.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;

import cn.evsafen.app.R;

/**
 * Shown once a phone consultation was ordered: the service will call the user back. Closed with
 * ib_close or the back key.
 */
public class CallHotlineTelSuccessDialog extends Dialog {

    public CallHotlineTelSuccessDialog(@NonNull Context context) {
        super(context, R.style.Dialog_full);
        setContentView(R.layout.home_layout_call_hotline_tel_success_dialog);
        getWindow().setGravity(Gravity.CENTER);
        findViewById(R.id.ib_close).setOnClickListener(v -> dismiss());
        setCanceledOnTouchOutside(false);
    }
}
