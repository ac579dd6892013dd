/*
 * Holds one Toast for the app through a lazily made singleton. Each new message cancels the
 * current toast before showing its own, so messages replace each other instead of queueing.
 */
package cn.evsafen.app.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * One toast for the whole app: a new message replaces the one shown.
 */
public class ToastManager {

    private static ToastManager instance;
    private Context context;
    private Toast toast;

    private ToastManager(Context context) {
        // Uses the application context, so the toast does not keep the calling activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized ToastManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ToastManager(context);
        }
        return instance;
    }

    /**
     * An empty message shows nothing.
     */
    public void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (toast != null) {
            // Cancelling first hides the previous message at once rather than letting it finish
            // its display time.
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
