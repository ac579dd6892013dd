/*
 * Binds AccountSystemSettingPushActivity's views with ButterKnife: it looks up the toolbar and
 * both checkboxes by id, then routes back-view clicks to onViewClicked through a
 * DebouncingOnClickListener that filters rapid repeat clicks. unbind() nulls those fields and
 * detaches the click listener, so it must follow a successful bind and may run only once.
 */
package cn.evsafen.app.account.component.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evsafen.app.R;

public class AccountSystemSettingPushActivity_ViewBinding implements Unbinder {
  private AccountSystemSettingPushActivity target;

  /**
   * Keeps the back view so unbind() can remove its listener.
   */
  private View view2131297918;

  @UiThread
  public AccountSystemSettingPushActivity_ViewBinding(
      AccountSystemSettingPushActivity target) {
    // Uses the window's decor view as the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSystemSettingPushActivity_ViewBinding(
      final AccountSystemSettingPushActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // string names the field in that error.
    target.tbarAccountSystemSettingPush = Utils.findRequiredViewAsType(source, R.id.tbar_account_system_setting_push, "field 'tbarAccountSystemSettingPush'", Toolbar.class);
    target.newMessageSwitchOpen = Utils.findRequiredViewAsType(source, R.id.new_message_switch_open, "field 'newMessageSwitchOpen'", CheckBox.class);
    target.soundSwitchOpen = Utils.findRequiredViewAsType(source, R.id.sound_switch_open, "field 'soundSwitchOpen'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_nav_back, "method 'onViewClicked'");
    view2131297918 = view;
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
    AccountSystemSettingPushActivity target = this.target;
    // Target is cleared first, so a second unbind() throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbarAccountSystemSettingPush = null;
    target.newMessageSwitchOpen = null;
    target.soundSwitchOpen = null;

    // Removing the listener drops the view's reference to the activity through the click callback.
    view2131297918.setOnClickListener(null);
    view2131297918 = null;
  }
}
