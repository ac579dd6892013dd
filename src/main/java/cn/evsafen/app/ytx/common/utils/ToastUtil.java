package cn.evsafen.app.ytx.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.evsafen.app.ytx.common.CCPAppManager;

/**
 * 提示, 可在任意线程调用
 */
public class ToastUtil {

    public static void showMessage(final CharSequence msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CCPAppManager.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showMessage(int resId) {
        showMessage(CCPAppManager.getContext().getString(resId));
    }
}
