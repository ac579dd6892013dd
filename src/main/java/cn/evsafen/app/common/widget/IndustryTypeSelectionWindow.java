/*
 * Bottom sheet wrapping an IndustryTypeSelectionView. The constructor inflates the layout into the
 * base class's content container, binds it and calls the view's init, after which setData can load
 * the items. The buttons report back through the caller's OnRecycleItemListener: clear sends null,
 * done sends the view's current CommonSelectionWrapper, and close only dismisses.
 */
package cn.evsafen.app.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.model.CommonSelection;
import cn.evsafen.app.common.model.CommonSelectionWrapper;
import cn.evsafen.app.common.widget.base.BaseBottomWindowView;

import java.util.List;

public class IndustryTypeSelectionWindow extends BaseBottomWindowView {

    @BindView(R.id.industryTypeSelectionView)
    IndustryTypeSelectionView industryTypeSelectionView;

    private OnRecycleItemListener listener;

    public IndustryTypeSelectionWindow(Context context, OnRecycleItemListener listener) {
        super(context);
        setCancelable(true);
        this.listener = listener;
        initView();
    }

    private void initView() {

        View view = LayoutInflater.from(context).inflate(R.layout.common_window_industry_type_selection, contentContainer);
        ButterKnife.bind(this, view);

        industryTypeSelectionView.init();
    }

    public void setData(List<CommonSelection> commonSelections) {
        industryTypeSelectionView.setData(commonSelections);
    }

    /**
     * Replaced by the view's own wrapper on done. Because it is that same object, its contents
     * keep changing with later picks in the view.
     */
    private CommonSelectionWrapper commonSelectionWrapper = new CommonSelectionWrapper();

    @OnClick({R.id.tv_nav_close, R.id.btn_industry_type_selection_clear, R.id.btn_industry_type_selection_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_close:
                this.dismiss();
                break;
            // Clear and done dismiss only when a listener exists; without one the window stays
            // open.
            case R.id.btn_industry_type_selection_clear:
                if (listener != null) {
                    listener.onRecycleItemClick(view, null);
                    dismiss();
                }
                break;
            case R.id.btn_industry_type_selection_done:
                if (listener != null) {
                    commonSelectionWrapper = industryTypeSelectionView.getData();
                    listener.onRecycleItemClick(view, commonSelectionWrapper);
                    dismiss();
                }
                break;
        }
    }

}
