/*
 * Looks up the seven views of the user publish header row in a given view tree, stores them in the
 * holder's fields, and clears them again on unbind. The constructor must run before unbind. unbind
 * may run only once, because a second call finds the target already null.
 */
package cn.evsafen.app.blog.adapter.delegate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evsafen.app.R;

public class BlogUserPublishHeadItemDelegate$ItemViewHolder_ViewBinding implements Unbinder {
  private BlogUserPublishHeadItemDelegate.ItemViewHolder target;

  @UiThread
  public BlogUserPublishHeadItemDelegate$ItemViewHolder_ViewBinding(
      BlogUserPublishHeadItemDelegate.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given class.
    // The quoted field name goes into that error message.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvFollows = Utils.findRequiredViewAsType(source, R.id.tv_follows, "field 'tvFollows'", TextView.class);
    target.tvFans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tvFans'", TextView.class);
    target.llBtnIm = Utils.findRequiredViewAsType(source, R.id.ll_btn_im, "field 'llBtnIm'", LinearLayout.class);
    target.llBtnFollow = Utils.findRequiredViewAsType(source, R.id.ll_btn_follow, "field 'llBtnFollow'", LinearLayout.class);
    target.tvJournalFollow = Utils.findRequiredViewAsType(source, R.id.tv_journal_follow, "field 'tvJournalFollow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlogUserPublishHeadItemDelegate.ItemViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing, so callers must pair one unbind
    // with one binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared after target is nulled, so the holder no longer keeps references to
    // the views.
    target.ivAvatar = null;
    target.tvName = null;
    target.tvFollows = null;
    target.tvFans = null;
    target.llBtnIm = null;
    target.llBtnFollow = null;
    target.tvJournalFollow = null;
  }
}
