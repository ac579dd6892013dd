/*
 * Connects IndustryTypeSelectionView's annotated fields to views found by id under a root view.
 * Clicks on the two header tabs are forwarded to onViewClicked through ButterKnife's
 * DebouncingOnClickListener. unbind clears every field and listener it set, and may be called only
 * once.
 */
package cn.evsafen.app.common.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evsafen.app.R;

public class IndustryTypeSelectionView_ViewBinding implements Unbinder {
  private IndustryTypeSelectionView target;

  /**
   * Kept so unbind can detach the click listener from this tab.
   */
  private View llDataTypelView;

  private View llDataTyperView;

  @UiThread
  public IndustryTypeSelectionView_ViewBinding(IndustryTypeSelectionView target) {
    // Uses the target view itself as the root to search.
    this(target, target);
  }

  @UiThread
  public IndustryTypeSelectionView_ViewBinding(final IndustryTypeSelectionView target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails when the id is absent under the root, so the layout must contain
    // every bound id.
    target.rvLeftlist = Utils.findRequiredViewAsType(source, R.id.rv_leftList, "field 'rvLeftlist'", RecyclerView.class);
    target.rvRightlist = Utils.findRequiredViewAsType(source, R.id.rv_rightList, "field 'rvRightlist'", RecyclerView.class);
    // The tab view is looked up once, cast into the field and then given the click listener, so
    // the same view serves both the field and the click binding.
    view = Utils.findRequiredView(source, R.id.ll_data_typel, "field 'llDataTypel' and method 'onViewClicked'");
    target.llDataTypel = Utils.castView(view, R.id.ll_data_typel, "field 'llDataTypel'", LinearLayout.class);
    llDataTypelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDataTypel = Utils.findRequiredViewAsType(source, R.id.tv_data_typel, "field 'tvDataTypel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_data_typer, "field 'llDataTyper' and method 'onViewClicked'");
    target.llDataTyper = Utils.castView(view, R.id.ll_data_typer, "field 'llDataTyper'", LinearLayout.class);
    llDataTyperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDataTyper = Utils.findRequiredViewAsType(source, R.id.tv_data_typer, "field 'tvDataTyper'", TextView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndustryTypeSelectionView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLeftlist = null;
    target.rvRightlist = null;
    target.llDataTypel = null;
    target.tvDataTypel = null;
    target.llDataTyper = null;
    target.tvDataTyper = null;
    target.tvTips = null;

    llDataTypelView.setOnClickListener(null);
    llDataTypelView = null;
    llDataTyperView.setOnClickListener(null);
    llDataTyperView = null;
  }
}
