/*
 * Binds the title and count TextViews into CommentTitleVH for ButterKnife. The constructor looks
 * up both views and fails if either is missing or has the wrong type. unbind nulls both fields and
 * the target, so a second call throws.
 */
package cn.evsafen.app.common.adapter.delegate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evsafen.app.R;

public class CommentTitleStyleDelegate$CommentTitleVH_ViewBinding implements Unbinder {
  private CommentTitleStyleDelegate.CommentTitleVH target;

  @UiThread
  public CommentTitleStyleDelegate$CommentTitleVH_ViewBinding(CommentTitleStyleDelegate.CommentTitleVH target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing. The quoted field name is used in the error message.
    target.tvCommentTitle = Utils.findRequiredViewAsType(source, R.id.tv_comment_head_title, "field 'tvCommentTitle'", TextView.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_head_count, "field 'tvCommentCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentTitleStyleDelegate.CommentTitleVH target = this.target;
    // This guard makes a repeated unbind an error instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommentTitle = null;
    target.tvCommentCount = null;
  }
}
