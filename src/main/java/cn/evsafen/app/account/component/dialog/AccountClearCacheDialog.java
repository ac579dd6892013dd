/*
 * Full-screen dialog that deletes Glide's image cache as soon as its view exists and shows the
 * deletion as a progress bar. onCreate creates the handler, onCreateView binds the bar, and
 * onViewCreated then sets the bar's maximum to the current cache size before starting the delete,
 * so progress is always measured against that size. When the running total of deleted bytes
 * reaches the maximum, the finish listener is called after a short delay.
 */
package cn.evsafen.app.account.component.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evsafen.app.R;
import cn.evsafen.app.common.util.GlideCacheHelper;
import cn.evsafen.app.common.widget.RoundSimpleProgressBar;

public class AccountClearCacheDialog extends DialogFragment {
    @BindView(R.id.pbar_clear)
    RoundSimpleProgressBar pBarClear;
    private OnClearCacheFinishListener onClearCacheFinishListener;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_full);
        // The Handler is tied to the thread that runs onCreate, so the delayed finish callback is
        // posted back to that thread.
        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.account_dialog_clear_cache, container, false);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        long cacheSize = GlideCacheHelper.getInstance().getLongCacheSize(getContext());
        // The long size is cast to int, so the maximum keeps only the low 32 bits of sizes beyond
        // the int range.
        pBarClear.setMax((int) cacheSize);
        clearGlideImageCache();
    }

    private void clearGlideImageCache() {
        // A one-element array lets the anonymous listener update the running total, since a
        // captured local must itself be effectively final.
        int[] totalDeleteSize = { 0 };
        GlideCacheHelper.getInstance().deleteGlideCache(getContext(), new GlideCacheHelper.OnDeleteFileListener() {
            @Override
            public void onDeleteFileProgress(long deleteFileSize) {
                totalDeleteSize[0] += deleteFileSize;
                // Completion is total >= max. For example, with max 1000 and deletions of 400 then
                // 700, the total goes 400 (bar at 400) then 1100 (done); with an empty cache, max
                // is 0 and the first callback completes.
                if (totalDeleteSize[0] >= pBarClear.getMax()) {
                    pBarClear.setProgress(totalDeleteSize[0]);
                    //清理完成，消失
                    if (onClearCacheFinishListener != null) {
                        // Each callback at or above the maximum posts another delayed call, and
                        // the 600 ms delay leaves the full bar on screen before the listener runs.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onClearCacheFinishListener.onClearCacheFinish();
                            }
                        }, 600);
                    }
                } else {
                    System.out.println(totalDeleteSize[0]);
                    pBarClear.setProgress(totalDeleteSize[0]);
                }
            }
        });
    }

    /**
     * The listener is checked when the total reaches the maximum, so it has to be set before that
     * point or no finish call is posted.
     */
    public void setOnClearCacheFinishListener(OnClearCacheFinishListener onClearCacheFinishListener) {
        this.onClearCacheFinishListener = onClearCacheFinishListener;
    }

    public interface OnClearCacheFinishListener {
        void onClearCacheFinish();
    }

}
