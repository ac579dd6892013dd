/*
 * Connects the nine views of an order row to the fields of
 * AccountOrderListItemDelegate.ItemViewHolder, and later releases them. The constructor looks up
 * each view in the row by resource id and casts it to the expected widget type. The quoted field
 * name labels the error raised when a view is absent or of another type. unbind reverses the work
 * once: it drops the stored holder, then nulls every view field.
 */
package cn.evsafen.app.account.adapter.delegate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evsafen.app.R;

public class AccountOrderListItemDelegate$ItemViewHolder_ViewBinding implements Unbinder {
  private AccountOrderListItemDelegate.ItemViewHolder target;

  @UiThread
  public AccountOrderListItemDelegate$ItemViewHolder_ViewBinding(
      AccountOrderListItemDelegate.ItemViewHolder target, View source) {
    // The holder is kept so that unbind can clear it later. A null target is how a finished unbind
    // is recognised.
    this.target = target;

    target.llOrderDetails = Utils.findRequiredViewAsType(source, R.id.ll_order_details, "field 'llOrderDetails'", LinearLayout.class);
    target.llOrderRecord = Utils.findRequiredViewAsType(source, R.id.ll_order_record, "field 'llOrderRecord'", LinearLayout.class);
    target.ivImgType = Utils.findRequiredViewAsType(source, R.id.iv_imgType, "field 'ivImgType'", ImageView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_createTime, "field 'tvCreateTime'", TextView.class);
    target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.tv_typeName, "field 'tvTypeName'", TextView.class);
    target.tvStatusText = Utils.findRequiredViewAsType(source, R.id.tv_statusText, "field 'tvStatusText'", TextView.class);
    target.tvEvaluateText = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_text, "field 'tvEvaluateText'", TextView.class);
    target.tvEvaluateGo = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_go, "field 'tvEvaluateGo'", TextView.class);
    target.tvUserNickName = Utils.findRequiredViewAsType(source, R.id.tv_userNickName, "field 'tvUserNickName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountOrderListItemDelegate.ItemViewHolder target = this.target;
    // A second unbind call finds target already null and throws. Clearing target before nulling
    // the fields makes that guard hold even for the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field stops the holder from keeping the row's views reachable after
    // unbind.
    target.llOrderDetails = null;
    target.llOrderRecord = null;
    target.ivImgType = null;
    target.tvCreateTime = null;
    target.tvTypeName = null;
    target.tvStatusText = null;
    target.tvEvaluateText = null;
    target.tvEvaluateGo = null;
    target.tvUserNickName = null;
  }
}
