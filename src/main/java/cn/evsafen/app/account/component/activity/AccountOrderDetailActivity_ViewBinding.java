/*
 * Connects AccountOrderDetailActivity's bound fields and its onViewClicked handler to views in the
 * inflated layout, and undoes that in unbind. The one-argument constructor uses the window's decor
 * view as the lookup root. Each id is resolved with Utils.findRequired*, which throws if a view is
 * missing or has the wrong type, so the layout must contain every listed id. Four clickable views
 * get a DebouncingOnClickListener that forwards to onViewClicked, and each is kept in its own
 * field so unbind can detach its listener.
 */
package cn.evsafen.app.account.component.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evsafen.app.R;

public class AccountOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the null check there makes a second unbind throw instead of clearing
   * twice.
   */
  private AccountOrderDetailActivity target;

  private View viewBtnEvaluate;
  private View viewLlExpertListItem;
  private View viewLlUserItem;
  private View viewTvNavBack;

  @UiThread
  public AccountOrderDetailActivity_ViewBinding(AccountOrderDetailActivity target) {
    // The decor view spans the whole window, so ids from the activity's content layout and toolbar
    // can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountOrderDetailActivity_ViewBinding(final AccountOrderDetailActivity target,
      View source) {
    this.target = target;

    target.tbarAccountOrderDetail = Utils.findRequiredViewAsType(source, R.id.tbar_account_order_detail, "field 'tbarAccountOrderDetail'", Toolbar.class);
    target.llBodyBox = Utils.findRequiredViewAsType(source, R.id.ll_body_box, "field 'llBodyBox'", ScrollView.class);
    // Shared holder for views that need both a field and a click listener, or a listener only.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_evaluate, "field 'btnEvaluate' and method 'onViewClicked'");
    target.btnEvaluate = Utils.castView(view, R.id.btn_evaluate, "field 'btnEvaluate'", Button.class);
    viewBtnEvaluate = view;
    // The debouncing listener filters out rapid repeated clicks before calling the activity's
    // single onViewClicked dispatcher.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llEvaluateInfo = Utils.findRequiredViewAsType(source, R.id.ll_evaluate_info, "field 'llEvaluateInfo'", LinearLayout.class);
    // Bound as a plain View with no cast, matching the field's declared type.
    target.vEvaluateView = Utils.findRequiredView(source, R.id.v_evaluate_view, "field 'vEvaluateView'");
    target.ivOrderTypeIcon = Utils.findRequiredViewAsType(source, R.id.iv_order_type_icon, "field 'ivOrderTypeIcon'", ImageView.class);
    target.tvOrderTypeText = Utils.findRequiredViewAsType(source, R.id.tv_order_type_text, "field 'tvOrderTypeText'", TextView.class);
    target.tvOrderCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_order_create_time, "field 'tvOrderCreateTime'", TextView.class);
    target.tvOrderDuration = Utils.findRequiredViewAsType(source, R.id.tv_order_duration, "field 'tvOrderDuration'", TextView.class);
    target.tvEvaluateText = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_text, "field 'tvEvaluateText'", TextView.class);
    target.tvEvaluateDatetime = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_datetime, "field 'tvEvaluateDatetime'", TextView.class);
    target.tvEvaluateContent = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_content, "field 'tvEvaluateContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_expert_list_item, "field 'llExpertListItem' and method 'onViewClicked'");
    target.llExpertListItem = Utils.castView(view, R.id.ll_expert_list_item, "field 'llExpertListItem'", LinearLayout.class);
    viewLlExpertListItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.tvRealName = Utils.findRequiredViewAsType(source, R.id.tv_realName, "field 'tvRealName'", TextView.class);
    // There is a single tv_address lookup, so the activity's expert and customer branches both
    // write to this one view.
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvMajorGood = Utils.findRequiredViewAsType(source, R.id.tv_majorGood, "field 'tvMajorGood'", TextView.class);
    target.tvSatisfaction = Utils.findRequiredViewAsType(source, R.id.tv_satisfaction, "field 'tvSatisfaction'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_user_item, "field 'llUserItem' and method 'onViewClicked'");
    target.llUserItem = Utils.castView(view, R.id.ll_user_item, "field 'llUserItem'", LinearLayout.class);
    viewLlUserItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nickName, "field 'tvNickName'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_createTime, "field 'tvCreateTime'", TextView.class);
    // The back view has no field, only a listener, so it is looked up without a cast.
    view = Utils.findRequiredView(source, R.id.tv_nav_back, "method 'onViewClicked'");
    viewTvNavBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountOrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field stops the activity from touching views after unbind.
    target.tbarAccountOrderDetail = null;
    target.llBodyBox = null;
    target.btnEvaluate = null;
    target.llEvaluateInfo = null;
    target.vEvaluateView = null;
    target.ivOrderTypeIcon = null;
    target.tvOrderTypeText = null;
    target.tvOrderCreateTime = null;
    target.tvOrderDuration = null;
    target.tvEvaluateText = null;
    target.tvEvaluateDatetime = null;
    target.tvEvaluateContent = null;
    target.llExpertListItem = null;
    target.ivPhoto = null;
    target.tvRealName = null;
    target.tvAddress = null;
    target.tvMajorGood = null;
    target.tvSatisfaction = null;
    target.llUserItem = null;
    target.ivAvatar = null;
    target.tvNickName = null;
    target.tvCreateTime = null;

    // Removing the listeners breaks the link from each view back to the activity held by the
    // anonymous listener classes.
    viewBtnEvaluate.setOnClickListener(null);
    viewBtnEvaluate = null;
    viewLlExpertListItem.setOnClickListener(null);
    viewLlExpertListItem = null;
    viewLlUserItem.setOnClickListener(null);
    viewLlUserItem = null;
    viewTvNavBack.setOnClickListener(null);
    viewTvNavBack = null;
  }
}
