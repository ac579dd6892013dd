package cn.evsafen.app.common.adapter.delegate;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.model.CommonSelection;

import java.util.List;

/**
 * A cell of the right (child) grid of a selection, highlighted by the item's select flag. Single
 * choice: a tap selects that item only. Multiple choice: a tap turns the item's flag over.
 */
public class CommonSelectionItemRightDelegate extends CommonSelectionItemDelegate {

    private final boolean isMultiSelection;

    public CommonSelectionItemRightDelegate(Context context, @Nullable OnRecycleItemListener onRecycleItemListener) {
        this(context, onRecycleItemListener, false);
    }

    public CommonSelectionItemRightDelegate(Context context, @Nullable OnRecycleItemListener onRecycleItemListener, boolean isMultiSelection) {
        super(context, onRecycleItemListener, R.layout.common_item_selection_right, R.id.ll_common_selection_item_right);
        this.isMultiSelection = isMultiSelection;
        selectPosition = -1;
    }

    @Override
    protected boolean isSelected(CommonSelection item, int position) {
        return item.isSelect() || position == selectPosition;
    }

    @Override
    protected void onChoose(List<?> list, CommonSelection item, int position) {
        if (isMultiSelection) {
            item.setSelect(!item.isSelect());
        } else {
            for (Object o : list) {
                if (o instanceof CommonSelection) {
                    ((CommonSelection) o).setSelect(false);
                }
            }
            item.setSelect(true);
            selectPosition = -1;
        }
    }
}
