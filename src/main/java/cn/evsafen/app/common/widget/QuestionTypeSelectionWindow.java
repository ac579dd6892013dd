/*
 * Bottom window that lists question types and reports one chosen entry. The window serves as the
 * click listener for its own list's item delegate, so a tapped row updates the shared
 * commonSelectionWrapper. The done button then hands that same wrapper to the caller's listener.
 */
package cn.evsafen.app.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.delegate.CommonSelectionItemDelegate;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.model.CommonSelection;
import cn.evsafen.app.common.model.CommonSelectionWrapper;
import cn.evsafen.app.common.widget.base.BaseBottomWindowView;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 问题类型选择窗口
 * </pre>
 */

public class QuestionTypeSelectionWindow extends BaseBottomWindowView implements OnRecycleItemListener {


    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.rv_leftList)
    RecyclerView rvLeftlist;

    /**
     * Receives the result from the done button. It is separate from this window's own
     * onRecycleItemClick, which only handles row taps.
     */
    private OnRecycleItemListener listener;

    private LoadMoreDelegationAdapter lAdapter;

    private List<CommonSelection> commonSelections = new ArrayList<>();

    /**
     * Holds the current choice. One instance is reused, so the listener receives the same object
     * every time done is pressed.
     */
    private CommonSelectionWrapper commonSelectionWrapper = new CommonSelectionWrapper();

    public QuestionTypeSelectionWindow(Context context, OnRecycleItemListener listener) {
        super(context);
        setCancelable(true);
        this.listener = listener;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.common_window_question_type_selection, contentContainer);
        ButterKnife.bind(this, view);
        lAdapter = new LoadMoreDelegationAdapter(false, null);
        lAdapter.delegateManager.addDelegate(new CommonSelectionItemDelegate(context, this));
        rvLeftlist.setLayoutManager(new LinearLayoutManager(context.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rvLeftlist.setAdapter(lAdapter);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnRecycleItemListener(OnRecycleItemListener listener) {
        this.listener = listener;
    }

    /**
     * A non-empty list preselects its first entry; an empty list leaves the previous selection in
     * place.
     */
    public void setData(List<CommonSelection> commonSelections) {
        this.commonSelections = commonSelections;
        if (commonSelections.size() > 0) {
            commonSelectionWrapper.setTop(commonSelections.get(0));
        }
        lAdapter.updateItems(commonSelections);
    }

    @OnClick({R.id.tv_nav_close, R.id.btn_question_type_selection_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_question_type_selection_done:
                // With no listener, done neither reports nor dismisses, so the window stays open.
                if (listener != null) {
                    listener.onRecycleItemClick(view, commonSelectionWrapper);
                    dismiss();
                }
                break;
            case R.id.tv_nav_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {

        // Only taps on the item row layout change the selection; notifyDataSetChanged then rebinds
        // every row.
        switch (v.getId()) {
            case R.id.ll_common_selection_item:
                CommonSelection commonSelection = (CommonSelection) o;
                commonSelectionWrapper.setTop(commonSelection);
                lAdapter.notifyDataSetChanged();
                break;
        }

    }
}
