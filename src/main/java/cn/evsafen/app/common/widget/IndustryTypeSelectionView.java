/*
 * Two-level picker backed by one flat list of CommonSelection items. A two-tab header picks a top
 * item (id 1 or 2). The left list shows type-1 items whose key equals that id as text, and the
 * right grid shows type-2 items whose parentId equals the chosen left item's id. Clicks from both
 * list delegates arrive in onRecycleItemClick, which records the choice in a shared
 * CommonSelectionWrapper (top, left, right and the chosen right items) that getData returns. init
 * must run before setData or any tab click, because those fill the adapters it creates.
 */
package cn.evsafen.app.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.delegate.CommonSelectionItemLeftDelegate;
import cn.evsafen.app.common.adapter.delegate.CommonSelectionItemRightDelegate;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.model.CommonSelection;
import cn.evsafen.app.common.model.CommonSelectionWrapper;

import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;

import java.util.ArrayList;
import java.util.List;

public class IndustryTypeSelectionView extends FrameLayout implements OnRecycleItemListener {

    @BindView(R.id.rv_leftList)
    RecyclerView rvLeftlist;
    @BindView(R.id.rv_rightList)
    RecyclerView rvRightlist;
    @BindView(R.id.ll_data_typel)
    LinearLayout llDataTypel;
    @BindView(R.id.tv_data_typel)
    TextView tvDataTypel;
    @BindView(R.id.ll_data_typer)
    LinearLayout llDataTyper;
    @BindView(R.id.tv_data_typer)
    TextView tvDataTyper;
    @BindView(R.id.tv_tips)
    TextView tvTips;

    private Context mContext;
    private String tipsText = "";

    /**
     * Cached size of commonSelections, set in setData and used as the bound in both lookup loops;
     * it must match the list passed in.
     */
    private int commonSelectionSize;
    private List<CommonSelection> commonSelections = new ArrayList<>();
    /**
     * Chosen right items. The same list object is handed to the wrapper through setRights, so
     * later changes here show up in what getData returns.
     */
    private List<CommonSelection> rightCommonSelections = new ArrayList<>();
    private CommonSelectionWrapper commonSelectionWrapper = new CommonSelectionWrapper();

    private boolean isMultiSelection;

    public IndustryTypeSelectionView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public IndustryTypeSelectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public IndustryTypeSelectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        View view = inflate(context, R.layout.common_widget_industry_type_selection, this);
        ButterKnife.bind(this, view);

        mContext = context;

        // Styleable indices: 1 is the tips text, 0 the multi-selection flag
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndustryTypeSelectionView);
        tipsText = typedArray.getString(1);
        isMultiSelection = typedArray.getBoolean(0, false);
        typedArray.recycle();
    }

    private LoadMoreDelegationAdapter lAdapter;
    private LoadMoreDelegationAdapter rAdapter;

    /**
     * Creates the left adapter as a vertical list and the right adapter as a two-column grid, both
     * routing item clicks back to this view; the right delegate also receives the multi-selection
     * flag. The tips row is shown only when the attribute gave non-empty text.
     */
    public void init() {
        lAdapter = new LoadMoreDelegationAdapter(false, null);
        lAdapter.delegateManager.addDelegate(new CommonSelectionItemLeftDelegate(mContext, this));
        rvLeftlist.setLayoutManager(new LinearLayoutManager(mContext.getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rvLeftlist.setAdapter(lAdapter);

        rAdapter = new LoadMoreDelegationAdapter(false, null);
        rAdapter.delegateManager.addDelegate(new CommonSelectionItemRightDelegate(mContext, this, isMultiSelection));
        rvRightlist.setLayoutManager(new GridLayoutManager(mContext.getApplicationContext(), 2));
        rvRightlist.setAdapter(rAdapter);

        if (!TextUtils.isEmpty(tipsText)) {
            tvTips.setText(tipsText);
            tvTips.setVisibility(VISIBLE);
        }

    }

    /**
     * Stores the full list and makes the first tab's top item (id 1) current, without changing the
     * tab styling. It then seeds the chosen right items with every item whose isSelect is already
     * true, before loading the first tab's lists. Requires init() to have run.
     */
    public void setData(List<CommonSelection> commonSelections) {
        this.commonSelections = commonSelections;
        commonSelectionSize = commonSelections.size();

        CommonSelection commonSelection = new CommonSelection();
        commonSelection.setId(1);
        commonSelection.setName("种植");
        commonSelection.setKey("left");
        commonSelection.setParentId(1);
        commonSelectionWrapper.setTop(commonSelection);

        rightCommonSelections.clear();
        for (int i = 0; i < commonSelectionSize; i++) {
            CommonSelection item = this.commonSelections.get(i);
            if (item.isSelect()) {
                rightCommonSelections.add(item);
            }
        }
        commonSelectionWrapper.setRights(rightCommonSelections);

        initData(commonSelection);
    }

    public CommonSelectionWrapper getData() {
        return commonSelectionWrapper;
    }

    /**
     * Left items for a top id: type 1 and a key equal to the id as text, so top id 1 matches key
     * "1". Order follows the input list.
     */
    private List<CommonSelection> getLeftListByTypeAndParentId(int parentId) {
        String key = String.valueOf(parentId);
        int type = 1;
        List<CommonSelection> list = new ArrayList<>();
        for (int i = 0; i < commonSelectionSize; i++) {
            CommonSelection item = commonSelections.get(i);
            if (key.equals(item.getKey()) && item.getType() == type) {
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Right items for a left id: type 2 and a parentId equal to that id, in input order.
     */
    private List<CommonSelection> getRightListByTypeAndParentId(int parentId) {
        int type = 2;
        List<CommonSelection> list = new ArrayList<>();
        for (int i = 0; i < commonSelectionSize; i++) {
            CommonSelection item = commonSelections.get(i);
            if (item.getType() == type && item.getParentId() == parentId) {
                list.add(item);
            }
        }

        return list;
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        switch (v.getId()) {
            // Left click: the item becomes the wrapper's left, the left list redraws, and the
            // right grid reloads with that item's children. If there are children, the first
            // becomes the wrapper's right; in single mode it also replaces the chosen list, while
            // multi mode keeps picks made under other left items. If there are none, the grid is
            // emptied and the wrapper keeps its previous right values.
            case R.id.ll_common_selection_item_left: {
                CommonSelection leftCommonSelection = (CommonSelection) o;
                commonSelectionWrapper.setLeft(leftCommonSelection);
                lAdapter.notifyDataSetChanged();
                List<CommonSelection> rightCommonSelections = getRightListByTypeAndParentId(leftCommonSelection.getId());

                int rightCommonSelectionSize = rightCommonSelections.size();
                if (rightCommonSelectionSize > 0) {
                    if (!isMultiSelection) {
                        this.rightCommonSelections.clear();
                        this.rightCommonSelections.add(rightCommonSelections.get(0));
                    }
                    commonSelectionWrapper.setRight(rightCommonSelections.get(0));
                    commonSelectionWrapper.setRights(this.rightCommonSelections);
                } else {
                    rightCommonSelections = new ArrayList<>();
                }
                rAdapter.updateItems(rightCommonSelections);

            }
            break;
            case R.id.ll_common_selection_item_right:
                // Right click: single mode keeps only this item. Multi mode reads the item's
                // isSelect flag at call time: if it is cleared and the item is in the list, the
                // item is removed; any other case adds it. Either way, the wrapper's right becomes
                // this item.
                CommonSelection rightCommonSelection = (CommonSelection) o;
                if (!isMultiSelection) {
                    this.rightCommonSelections.clear();
                    this.rightCommonSelections.add(rightCommonSelection);
                } else {
                    if (!rightCommonSelection.isSelect() && this.rightCommonSelections.contains(rightCommonSelection)) {
                        this.rightCommonSelections.remove(rightCommonSelection);
                    } else {
                        this.rightCommonSelections.add(rightCommonSelection);
                    }
                }

                commonSelectionWrapper.setRight(rightCommonSelection);
                commonSelectionWrapper.setRights(this.rightCommonSelections);

                rAdapter.notifyDataSetChanged();

                break;
        }
    }

    /**
     * Loads a top item's left list and makes its first entry the wrapper's left, then fills the
     * grid with that entry's children. The wrapper's right and rights are not changed here. With
     * no left items, both lists are emptied.
     */
    private void initData(CommonSelection topCommonSelection) {
        List<CommonSelection> leftCommonSelections = getLeftListByTypeAndParentId(topCommonSelection.getId());
        int leftCommonSelectionSize = leftCommonSelections.size();
        if (leftCommonSelectionSize > 0) {
            commonSelectionWrapper.setLeft(leftCommonSelections.get(0));
            lAdapter.updateItems(leftCommonSelections);
            List<CommonSelection> rightCommonSelections = getRightListByTypeAndParentId(leftCommonSelections.get(0).getId());
            int rightCommonSelectionSize = rightCommonSelections.size();
            if (rightCommonSelectionSize > 0) {
                rAdapter.updateItems(rightCommonSelections);
            } else {
                rAdapter.updateItems(new ArrayList<>());
            }
        } else {
            lAdapter.updateItems(new ArrayList<>());
            rAdapter.updateItems(new ArrayList<>());
        }
    }

    /**
     * Tab clicks swap the active and inactive backgrounds and text colors between the two header
     * halves. They then set the matching top item (id 1 with key "left", or id 2 with key "right")
     * and reload the lists for it.
     */
    @OnClick({R.id.ll_data_typel, R.id.ll_data_typer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_data_typel:
                llDataTypel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_answer_bor_l_active));
                tvDataTypel.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                llDataTyper.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_answer_bor_r));
                tvDataTyper.setTextColor(ContextCompat.getColor(mContext, R.color.color_60BA72));

                CommonSelection commonSelection = new CommonSelection();
                commonSelection.setId(1);
                commonSelection.setName("种植");
                commonSelection.setKey("left");
                commonSelection.setParentId(1);
                commonSelectionWrapper.setTop(commonSelection);

                initData(commonSelection);
                break;
            case R.id.ll_data_typer:
                llDataTyper.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_answer_bor_r_active));
                tvDataTyper.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                llDataTypel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.user_answer_bor_l));
                tvDataTypel.setTextColor(ContextCompat.getColor(mContext, R.color.color_60BA72));

                CommonSelection commonSelectionRight = new CommonSelection();
                commonSelectionRight.setId(2);
                commonSelectionRight.setName("养殖");
                commonSelectionRight.setKey("right");
                commonSelectionRight.setParentId(2);
                commonSelectionWrapper.setTop(commonSelectionRight);

                initData(commonSelectionRight);
                break;
            default:
                break;
        }
    }

}
