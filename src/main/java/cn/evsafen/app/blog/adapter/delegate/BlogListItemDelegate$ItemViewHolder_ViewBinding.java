/*
 * Looks up the row's tag, time, expert-title, reply-button and like/comment views in the inflated
 * row and assigns them to the holder's fields, after the parent binding has filled its own shared
 * fields. unbind undoes this in reverse order: it nulls these fields and then lets the parent
 * clear its fields. A second unbind call throws, because the stored target is already null.
 */
package cn.evsafen.app.blog.adapter.delegate;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.holder.CommonPublishMediaItemViewHolder_ViewBinding;
import cn.evsafen.app.common.widget.FlowLayout;

public class BlogListItemDelegate$ItemViewHolder_ViewBinding extends CommonPublishMediaItemViewHolder_ViewBinding {
  /**
   * Kept only so unbind can reach the holder; setting it to null on unbind is how a repeated
   * unbind is detected.
   */
  private BlogListItemDelegate.ItemViewHolder target;

  @UiThread
  public BlogListItemDelegate$ItemViewHolder_ViewBinding(BlogListItemDelegate.ItemViewHolder target,
      View source) {
    // The parent binds its fields first, so the holder's inherited views are ready before the ones
    // below.
    super(target, source);

    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class; the quoted
    // field name appears in the error raised when the view is missing or of another type.
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.tvDatetime = Utils.findRequiredViewAsType(source, R.id.tv_datetime, "field 'tvDatetime'", TextView.class);
    target.ivPosition = Utils.findRequiredViewAsType(source, R.id.iv_position, "field 'ivPosition'", ImageView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.btnBlogReply = Utils.findRequiredViewAsType(source, R.id.btn_blog_reply, "field 'btnBlogReply'", TextView.class);
    target.rlBlogCommentLikeBox = Utils.findRequiredViewAsType(source, R.id.rl_blog_comment_like_box, "field 'rlBlogCommentLikeBox'", RelativeLayout.class);
    target.llBlogLikeWrap = Utils.findRequiredViewAsType(source, R.id.ll_blog_like_wrap, "field 'llBlogLikeWrap'", LinearLayout.class);
    target.flBlogLikeBox = Utils.findRequiredViewAsType(source, R.id.fl_blog_like_box, "field 'flBlogLikeBox'", FlowLayout.class);
    target.llBlogCommentBox = Utils.findRequiredViewAsType(source, R.id.ll_blog_comment_box, "field 'llBlogCommentBox'", LinearLayout.class);
    target.rlBlogCommentBox = Utils.findRequiredViewAsType(source, R.id.rl_blog_comment_box, "field 'rlBlogCommentBox'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BlogListItemDelegate.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTag = null;
    target.tvDatetime = null;
    target.ivPosition = null;
    target.tvPosition = null;
    target.btnBlogReply = null;
    target.rlBlogCommentLikeBox = null;
    target.llBlogLikeWrap = null;
    target.flBlogLikeBox = null;
    target.llBlogCommentBox = null;
    target.rlBlogCommentBox = null;

    // The parent's fields are cleared last, the reverse of the constructor, which binds them
    // first.
    super.unbind();
  }
}
