/*
 * Overlays a loading panel or a retry panel on top of a screen. attach adds a full-size StateView
 * to the activity content or the fragment root, hidden until showView. showView raises it to the
 * front with one panel visible. hideAllView and the retry button both hide it, and the button then
 * calls the listener so the caller can reload.
 */
package cn.evsafen.app.common.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.evsafen.app.R;

/**
 * Request state laid over a screen's content: 1 the loading view, 2 the network retry view.
 * Hidden, it takes no room and no touches.
 */
public class StateView extends FrameLayout {

    /**
     * Values for showView; any other value hides both panels while keeping the overlay visible.
     */
    public static final int VIEW_LOADING = 1;
    public static final int VIEW_RETRY = 2;

    private final View loadingView;
    private final View retryView;
    private OnRetryClickListener retryClickListener;

    public interface OnRetryClickListener {
        void onRetryClickListener(View v);
    }

    public StateView(Context context) {
        super(context);
        // The layout is inflated into this frame, and the three ids looked up below must exist in
        // it.
        LayoutInflater.from(context).inflate(R.layout.common_state_view, this, true);
        loadingView = findViewById(R.id.ll_state_loading);
        retryView = findViewById(R.id.ll_state_retry);
        // Clickable so touches on the visible overlay are consumed and do not reach the content
        // beneath.
        setClickable(true);
        findViewById(R.id.btn_state_retry).setOnClickListener(v -> {
            // Hiding comes before the callback, so a listener that calls showView(VIEW_LOADING) is
            // not undone afterwards.
            hideAllView();
            if (retryClickListener != null) {
                retryClickListener.onRetryClickListener(v);
            }
        });
        // Starts GONE, so a freshly attached overlay takes no room and no touches.
        hideAllView();
    }

    /**
     * Lays a StateView over the activity's content.
     */
    public static StateView attach(Activity activity) {
        // The content container holds the activity's layout, so the overlay can cover it.
        return attach((ViewGroup) activity.findViewById(android.R.id.content));
    }

    /**
     * Lays a StateView over the fragment's view; null when that view holds no others.
     */
    @Nullable
    public static StateView attach(Fragment fragment) {
        View root = fragment.getView();
        // Gives null before the fragment's view exists, or when its root is not a ViewGroup.
        return root instanceof ViewGroup ? attach((ViewGroup) root) : null;
    }

    private static StateView attach(ViewGroup parent) {
        StateView stateView = new StateView(parent.getContext());
        // MATCH_PARENT in both directions makes the overlay cover the whole parent.
        parent.addView(stateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return stateView;
    }

    public void showView(int which) {
        setVisibility(VISIBLE);
        // bringToFront keeps the overlay above views added to the parent after it.
        bringToFront();
        loadingView.setVisibility(which == VIEW_LOADING ? VISIBLE : GONE);
        retryView.setVisibility(which == VIEW_RETRY ? VISIBLE : GONE);
    }

    public void hideAllView() {
        loadingView.setVisibility(GONE);
        retryView.setVisibility(GONE);
        // The frame itself goes GONE last, so layout and touch handling skip it entirely.
        setVisibility(GONE);
    }

    public void setRetryClickListener(OnRetryClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }
}
