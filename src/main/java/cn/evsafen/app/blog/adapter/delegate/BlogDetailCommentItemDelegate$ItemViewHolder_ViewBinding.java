/*
 * Connects the comment text view of a comment row's holder. The constructor finds
 * R.id.tv_comment_text in the given root view and stores it on the holder, and unbind clears that
 * field again.
 */
package cn.evsafen.app.blog.adapter.delegate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.evsafen.app.R;
import cn.evsafen.app.common.widget.CommentTextView;

public class BlogDetailCommentItemDelegate$ItemViewHolder_ViewBinding implements Unbinder {
  private BlogDetailCommentItemDelegate.ItemViewHolder target;

  @UiThread
  public BlogDetailCommentItemDelegate$ItemViewHolder_ViewBinding(BlogDetailCommentItemDelegate.ItemViewHolder target,
      View source) {
    this.target = target;

    // Throws if the view is missing or is not a CommentTextView, and names the field in the error
    // message.
    target.tvCommentText = Utils.findRequiredViewAsType(source, R.id.tv_comment_text, "field 'tvCommentText'", CommentTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlogDetailCommentItemDelegate.ItemViewHolder target = this.target;
    // The first unbind sets target to null, so a second call fails here; each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCommentText = null;
  }
}
