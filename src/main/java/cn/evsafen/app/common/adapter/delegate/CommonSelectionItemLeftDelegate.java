package cn.evsafen.app.common.adapter.delegate;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;

/**
 * A row of the left (parent) list of a two-level selection; single choice, the first at start.
 */
public class CommonSelectionItemLeftDelegate extends CommonSelectionItemDelegate {

    public CommonSelectionItemLeftDelegate(Context context, @Nullable OnRecycleItemListener onRecycleItemListener) {
        super(context, onRecycleItemListener, R.layout.common_item_selection_left, R.id.ll_common_selection_item_left);
    }
}
