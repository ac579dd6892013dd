/*
 * Connects UserAnswerActivity to its layout. The constructor looks up each view by id in the
 * source view and stores it in the activity's field. It also attaches debouncing click listeners
 * to the two tab containers and the back button, and each listener forwards to onViewClicked. The
 * three clickable views are kept here so that unbind can detach their listeners after clearing
 * every view field on the activity. Each binding can be unbound only once.
 */
package cn.evsafen.app.question.component.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evsafen.app.R;

import com.caijia.refreshlayout.RefreshLayout;

public class UserAnswerActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private UserAnswerActivity target;

  private View llDataTypeReplyView;
  private View llDataTypeNotReplyView;
  private View tvNavBackView;

  @UiThread
  public UserAnswerActivity_ViewBinding(UserAnswerActivity target) {
    // Activity form: binds against the window's decor view, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserAnswerActivity_ViewBinding(final UserAnswerActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field given in the string, when the id is missing or
    // the view has the wrong type.
    target.tbarAccountAnswer = Utils.findRequiredViewAsType(source, R.id.tbar_account_answer, "field 'tbarAccountAnswer'", Toolbar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", RefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_data_type_reply, "field 'llDataTypeReply' and method 'onViewClicked'");
    target.llDataTypeReply = Utils.castView(view, R.id.ll_data_type_reply, "field 'llDataTypeReply'", LinearLayout.class);
    llDataTypeReplyView = view;
    // Rapid repeat clicks are dropped before the click reaches onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDataTypeReply = Utils.findRequiredViewAsType(source, R.id.tv_data_type_reply, "field 'tvDataTypeReply'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_data_type_not_reply, "field 'llDataTypeNotReply' and method 'onViewClicked'");
    target.llDataTypeNotReply = Utils.castView(view, R.id.ll_data_type_not_reply, "field 'llDataTypeNotReply'", LinearLayout.class);
    llDataTypeNotReplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDataTypeNotReply = Utils.findRequiredViewAsType(source, R.id.tv_data_type_not_reply, "field 'tvDataTypeNotReply'", TextView.class);
    target.rlNotReplyCount = Utils.findRequiredViewAsType(source, R.id.rl_not_reply_count, "field 'rlNotReplyCount'", RelativeLayout.class);
    target.tvNotReplyBadge = Utils.findRequiredViewAsType(source, R.id.tv_not_reply_badge, "field 'tvNotReplyBadge'", TextView.class);
    // The back button has no field on the activity, only a listener, so this class keeps the only
    // reference to it.
    view = Utils.findRequiredView(source, R.id.tv_nav_back, "method 'onViewClicked'");
    tvNavBackView = view;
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
    UserAnswerActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbarAccountAnswer = null;
    target.refreshLayout = null;
    target.recyclerView = null;
    target.llDataTypeReply = null;
    target.tvDataTypeReply = null;
    target.llDataTypeNotReply = null;
    target.tvDataTypeNotReply = null;
    target.rlNotReplyCount = null;
    target.tvNotReplyBadge = null;

    // Removing the listeners lets these views drop their reference to the activity.
    llDataTypeReplyView.setOnClickListener(null);
    llDataTypeReplyView = null;
    llDataTypeNotReplyView.setOnClickListener(null);
    llDataTypeNotReplyView = null;
    tvNavBackView.setOnClickListener(null);
    tvNavBackView = null;
  }
}
