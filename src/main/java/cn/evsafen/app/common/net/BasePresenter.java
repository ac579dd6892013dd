/*
 * Base for presenters: it keeps the context and the view to report to, plus an optional retry
 * listener.
 */
package cn.evsafen.app.common.net;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.evsafen.app.common.widget.StateView;

public abstract class BasePresenter {

    protected BaseView baseView;
    protected Context context;
    /**
     * Only the three-argument constructor sets this, so it is null otherwise.
     */
    protected StateView.OnRetryClickListener retryClickListener;

    /**
     * Casts the context to BaseView, so this throws ClassCastException unless the context, such as
     * an Activity, implements BaseView.
     */
    public BasePresenter(@NonNull Context context) {
        this(context, (BaseView) context);
    }

    public BasePresenter(@NonNull Context context, @NonNull BaseView baseView) {
        this.context = context;
        this.baseView = baseView;
    }

    public BasePresenter(@NonNull Context context, @NonNull BaseView baseView, StateView.OnRetryClickListener retryClickListener) {
        this.context = context;
        this.baseView = baseView;
        this.retryClickListener = retryClickListener;
    }

}
