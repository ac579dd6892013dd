/*
 * Renders Blog rows in a delegating list adapter, showing the category tag, time, expert title, a
 * flow of like nicknames, an inline comment box and a reply button that opens a popup with like
 * and comment actions. Taps are not handled here: they go to the OnRecycleItemListener with a
 * CallbackData that carries a Callback the listener can invoke to update the row in place. Whether
 * the outer like/comment box shows depends on the tags of flBlogLikeBox and llBlogCommentBox,
 * which hold a count when that section has content and null when it is empty. When a load-more
 * listener is given, each bind also sets up a paged RecyclerView of comments.
 */
package cn.evsafen.app.blog.adapter.delegate;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.evsafen.app.R;
import cn.evsafen.app.blog.component.activity.BlogDetailActivity;
import cn.evsafen.app.blog.component.activity.BlogUserPublishActivity;
import cn.evsafen.app.blog.model.Blog;
import cn.evsafen.app.blog.model.BlogLike;
import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import cn.evsafen.app.common.adapter.delegate.CommonPublishMediaItemDelegate;
import cn.evsafen.app.common.adapter.holder.CommonPublishMediaItemViewHolder;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.config.LoginStatus;
import cn.evsafen.app.common.listener.TextBlankClickListener;
import cn.evsafen.app.common.model.Comment;
import cn.evsafen.app.common.model.CommentList;
import cn.evsafen.app.common.util.DeviceUtil;
import cn.evsafen.app.common.util.ToastManager;
import cn.evsafen.app.common.widget.CommentTextView;
import cn.evsafen.app.common.widget.FlowLayout;
import cn.evsafen.app.home.component.activity.ExpertDetailActivity;
import cn.evsafen.app.launcher.NfbApplication;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One delegate serves every row, so the popup built here is shared: it is created once, and its
 * action listeners are rebound to the tapped row each time it is shown.
 */
public class BlogListItemDelegate extends CommonPublishMediaItemDelegate<Blog, BlogListItemDelegate.ItemViewHolder> {
    /**
     * Width and height are measured once when the popup is built, and are then used to place it to
     * the left of the reply button and centred on it vertically.
     */
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    private PopupWindow mMorePopupWindow;
    private LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreListener;

    /**
     * Fixed at construction and true only when a load-more listener was passed; in that case every
     * bind also builds the paged comment list.
     */
    private boolean commentIsRecyclerView;

    public BlogListItemDelegate(Context context, @Nullable OnRecycleItemListener recycleItemListener, @Nullable LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreListener) {
        super(context, recycleItemListener);
        this.loadMoreListener = loadMoreListener;
        this.commentIsRecyclerView = this.loadMoreListener != null;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.blog_list_item, parent, false);
        return new ItemViewHolder(view, recycleItemListener);
    }

    @Override
    public void onBindViewHolder(List<?> dataSource, Blog item, RecyclerView.Adapter adapter, ItemViewHolder holder, int position) {
        // tvContent, ivAvatar and tvUsername, used below, are inherited from the parent holder.
        super.onBindViewHolder(dataSource, item, adapter, holder, position);

        if (TextUtils.isEmpty(item.getCatName())) {
            holder.tvTag.setVisibility(View.GONE);
        } else {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(item.getCatName());
        }
        holder.tvDatetime.setText(item.getCreateTime());
        // The title shows only when isExpert is 1 and the job title is non-empty; the icon and the
        // text always share the same visibility.
        if (item.getIsExpert() == 1 && !TextUtils.isEmpty(item.getExpertJobTitle())) {
            holder.ivPosition.setVisibility(View.VISIBLE);
            holder.tvPosition.setVisibility(View.VISIBLE);
            holder.tvPosition.setText(item.getExpertJobTitle());
        } else {
            holder.ivPosition.setVisibility(View.GONE);
            holder.tvPosition.setVisibility(View.GONE);
        }

        // The holder keeps the blog and the context for its later rebuilds of likes and comments
        // and for its own onClick; initCommentList below reads item.getId(), so this must come
        // first.
        holder.setItem(item);
        holder.setContext(mContext);

        // 分类点击
        holder.tvTag.setOnClickListener(v -> {
            BlogDetailActivity.startActivity(v.getContext(), item.getId());
        });

        // The tag, the time and the content all open the detail page for the same blog id.
        holder.tvDatetime.setOnClickListener(v -> {
            BlogDetailActivity.startActivity(v.getContext(), item.getId());
        });

        holder.tvContent.setOnClickListener(v -> {
            BlogDetailActivity.startActivity(v.getContext(), item.getId());
        });

        // Guarded against null; both views route to the holder's onClick, which opens the expert
        // page when isExpert is 1 and the user's publish list otherwise.
        if (holder.ivAvatar != null) {
            holder.ivAvatar.setOnClickListener(holder);
        }
        if (holder.tvUsername != null) {
            holder.tvUsername.setOnClickListener(holder);
        }

        // Becomes true when either likes or comments are non-empty; once both sections are bound,
        // it decides the outer box, overriding whatever setBlogLikeList and showCommentListView
        // set on it.
        boolean rlBlogCommentLikeBoxVisible = false;
        // 喜欢列表
        if (item.getLikeList() == null || item.getLikeList().isEmpty()) {
            holder.llBlogLikeWrap.setVisibility(View.GONE);
        } else {
            holder.setBlogLikeList(item.getLikeList());
            holder.llBlogLikeWrap.setVisibility(View.VISIBLE);
            rlBlogCommentLikeBoxVisible = true;
        }
        // 评论列表
        if (item.getCommentList() == null || item.getCommentList().isEmpty()) {
            holder.llBlogCommentBox.setVisibility(View.GONE);
        } else {
            // The holder keeps this list for its callbacks; showCommentListView then rebuilds one
            // view per comment from it.
            holder.setCommentList(item.getCommentList());
            holder.showCommentListView();
            holder.llBlogCommentBox.setVisibility(View.VISIBLE);
            rlBlogCommentLikeBoxVisible = true;
        }

        if (rlBlogCommentLikeBoxVisible) {
            holder.rlBlogCommentLikeBox.setVisibility(View.VISIBLE);
        } else {
            holder.rlBlogCommentLikeBox.setVisibility(View.GONE);
        }

        // The button's tag carries the current praise state as a Boolean; the popup reads it for
        // its label, and the praise callback flips it.
        holder.btnBlogReply.setTag(item.getIsPraise() == 1);
        holder.btnBlogReply.setOnClickListener(v -> {
            showReplyMore(v, item, holder, position);
        });

        // Runs on every bind, replacing the comment adapter and using the blog id of the item set
        // above.
        if (commentIsRecyclerView) {
            holder.initCommentList(loadMoreListener);
        }
    }

    /**
     * Toggles the shared popup: a tap while it is showing only dismisses it. Otherwise the popup
     * is shown beside the button, and both actions are rebound to this row's blog, holder and
     * praise state.
     */
    private void showReplyMore(View moreBtnView, Blog item, ItemViewHolder holder, int position) {
        if (mMorePopupWindow == null) {
            View content = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_reply, null, false);
            mMorePopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mMorePopupWindow.setOutsideTouchable(true);
            mMorePopupWindow.setTouchable(true);
            mMorePopupWindow.setFocusable(true);
            mMorePopupWindow.setBackgroundDrawable(new ColorDrawable());
            // measure(0, 0) passes UNSPECIFIED for both dimensions, giving the content's natural
            // size before the popup has ever been shown.
            content.measure(0, 0);
            mShowMorePopupWindowWidth = content.getMeasuredWidth();
            mShowMorePopupWindowHeight = content.getMeasuredHeight();
        }
        if (mMorePopupWindow.isShowing()) {
            mMorePopupWindow.dismiss();
        } else {
            int heightMoreBtnView = moreBtnView.getHeight();
            // showAsDropDown offsets from the button's bottom-left corner. With a popup of 120 by
            // 80 and a button 40 high, x = -120 puts the popup's right edge on the button's left
            // edge, and y = -(80+40)/2 = -60 puts the popup's centre at bottom-20, the button's
            // centre. The division is integer division.
            mMorePopupWindow.showAsDropDown(moreBtnView, -mShowMorePopupWindowWidth, -(mShowMorePopupWindowHeight + heightMoreBtnView) / 2);
            View parent = mMorePopupWindow.getContentView();
            LinearLayout llBlogLike = (LinearLayout) parent.findViewById(R.id.ll_blog_like);
            TextView tvBlogLikeTitle = (TextView) parent.findViewById(R.id.tv_blog_like_title);
            // Unboxes the tag set during bind, so the tag must be set before any tap reaches here.
            final boolean isPraise = (boolean) holder.btnBlogReply.getTag();
            tvBlogLikeTitle.setText(isPraise ? "取消" : "赞");

            // isPraise, item and holder are captured as they are when the popup is shown. onPraise
            // applies the toggle locally, onComment appends the given comment, and onCommentRemove
            // does nothing for popup actions.
            Callback callback = new Callback() {
                @Override
                public void onPraise(Boolean data) {
                    List<BlogLike> likeList = item.getLikeList();
                    // A null like list is replaced by a new one, which setLikeList stores back on
                    // the blog below.
                    if (likeList == null) {
                        likeList = new ArrayList<>();
                    }
                    BlogLike blogLike = new BlogLike();
                    blogLike.setUserId(LoginStatus.getInstance(NfbApplication.getInstance()).getUid());
                    blogLike.setUserNickName(LoginStatus.getInstance(NfbApplication.getInstance()).getNickname());
                    // A new like goes to the front of the list, and cancelling removes the user's own.
                    if (!isPraise) {
                        likeList.add(0, blogLike);
                    } else {
                        // Only the first like whose user id matches the logged-in user is removed.
                        for (int i = 0; i < likeList.size(); i++) {
                            if (blogLike.getUserId().equals(likeList.get(i).getUserId())) {
                                likeList.remove(i);
                                break;
                            }
                        }
                    }
                    item.setLikeList(likeList);
                    // Example: with isPraise false, the user's like is added, isPraise becomes 1,
                    // the tag becomes true and the popup label switches to the cancel text, so the
                    // next tap cancels.
                    item.setIsPraise(!isPraise ? 1 : 0);
                    holder.btnBlogReply.setTag(!isPraise);

                    tvBlogLikeTitle.setText(!isPraise ? "取消" : "赞");
                    // Rebuilds the nickname chips; if the list is now empty, this hides the like
                    // wrap, and it hides the outer box too when the comment box tag is null.
                    holder.setBlogLikeList(likeList);
                    // The prefix follows the state before the toggle: it is empty after a like and
                    // the cancel text after an unlike.
                    ToastManager.getInstance(mContext).showToast((isPraise ? "取消" : "") + "点赞成功");
                    mMorePopupWindow.dismiss();

                }

                @Override
                public void onComment(Comment comment) {
                    List<Comment> commentList = item.getCommentList();
                    if (commentList == null) {
                        commentList = new ArrayList<>();
                    }

                    comment.setUserAvatar(LoginStatus.getInstance(NfbApplication.getInstance()).getAvatar());
                    comment.setUserNickName(LoginStatus.getInstance(NfbApplication.getInstance()).getNickname());
                    // The new comment is appended at the end and shows the logged-in user's avatar
                    // and nickname.
                    commentList.add(comment);
                    item.setCommentList(commentList);
                    holder.setCommentList(commentList);
                    holder.showCommentListView();

                }

                @Override
                public void onCommentRemove(int position) {
                }
            };

            // One instance serves both popup actions; it carries only the blog id, the praise
            // state before the tap and the callback, and the clicked view tells the listener which
            // action was taken.
            CallbackData callbackData = new CallbackData();
            callbackData.setCallback(callback);
            callbackData.setPraise(isPraise);
            callbackData.setId(item.getId());

            // The popup stays open after a like tap; onPraise dismisses it when the listener calls
            // back.
            llBlogLike.setOnClickListener(view -> {
                if (recycleItemListener != null) {
                    recycleItemListener.onRecycleItemClick(llBlogLike, callbackData);
                }
            });

            LinearLayout llReplyComment = (LinearLayout) parent.findViewById(R.id.ll_reply_comment);


            // A comment tap closes the popup first and then forwards the click.
            llReplyComment.setOnClickListener(v -> {
                mMorePopupWindow.dismiss();
                if (recycleItemListener != null) {
                    recycleItemListener.onRecycleItemClick(llReplyComment, callbackData);
                }
            });
        }
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        // Every Blog in the data source is handled by this delegate.
        return item instanceof Blog;
    }

    /**
     * Popup actions fill id with the blog id and set isPraise. Comment taps fill id with the
     * comment id, plus blogId, user, content and position, and long presses also set isLongClick.
     * Fields left unset keep their defaults: null Integers, 0, false or empty strings.
     */
    static public class CallbackData implements Serializable {
        private Callback callback;
        private boolean isPraise;
        private Integer id;
        private Integer parentId;
        private Integer blogId;
        private Integer userId;
        private String userNickName = "";
        private String content = "";
        private int position;
        private boolean isLongClick;

        public Callback getCallback() {
            return callback;
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        public boolean isPraise() {
            return isPraise;
        }

        public void setPraise(boolean praise) {
            isPraise = praise;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getParentId() {
            return parentId;
        }

        public void setParentId(Integer parentId) {
            this.parentId = parentId;
        }

        public Integer getBlogId() {
            return blogId;
        }

        public void setBlogId(Integer blogId) {
            this.blogId = blogId;
        }

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public void setUserNickName(String userNickName) {
            this.userNickName = userNickName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean isLongClick() {
            return isLongClick;
        }

        public void setLongClick(boolean longClick) {
            isLongClick = longClick;
        }
    }

    /**
     * Holds one row's views and state, with two comment displays: llBlogCommentBox, rebuilt by
     * hand from commentList, and rlBlogCommentBox, fed page by page through commentAdapter.
     */
    public static class ItemViewHolder extends CommonPublishMediaItemViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_tag)
        TextView tvTag;
        @BindView(R.id.tv_datetime)
        TextView tvDatetime;
        @BindView(R.id.iv_position)
        ImageView ivPosition;
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.btn_blog_reply)
        TextView btnBlogReply;
        @BindView(R.id.rl_blog_comment_like_box)
        RelativeLayout rlBlogCommentLikeBox;
        @BindView(R.id.ll_blog_like_wrap)
        LinearLayout llBlogLikeWrap;
        @BindView(R.id.fl_blog_like_box)
        FlowLayout flBlogLikeBox;
        @BindView(R.id.ll_blog_comment_box)
        LinearLayout llBlogCommentBox;

        @BindView(R.id.rl_blog_comment_box)
        RecyclerView rlBlogCommentBox;

        private Blog item;
        private List<Comment> commentList;
        /**
         * Reused as the list handed to the adapter on a refresh, so a first page replaces its
         * contents instead of adding a new list.
         */
        private List<Object> objects = new ArrayList<>();
        private LoadMoreDelegationAdapter commentAdapter;

        protected OnRecycleItemListener recycleItemListener;

        /**
         * Handed to every comment tap, so the listener can add or remove comments in this row;
         * onPraise does nothing for comment taps.
         */
        private Callback callback = new Callback() {
            @Override
            public void onPraise(Boolean data) {
            }

            @Override
            public void onComment(Comment comment) {
                // A new list made here is kept only in the holder and is not set on the Blog.
                if (commentList == null) {
                    commentList = new ArrayList<>();
                }
                comment.setUserAvatar(LoginStatus.getInstance(NfbApplication.getInstance()).getAvatar());
                comment.setUserNickName(LoginStatus.getInstance(NfbApplication.getInstance()).getNickname());
                commentList.add(comment);
                showCommentListView();
            }

            // position is the comment's index in commentList. The box is rebuilt, so every
            // comment view carries its current index. When the last comment goes, the outer box
            // hides only if no likes are shown.
            @Override
            public void onCommentRemove(int position) {
                commentList.remove(position);
                showCommentListView();
                if (commentList.isEmpty()) {
                    llBlogCommentBox.setTag(null);
                    llBlogCommentBox.setVisibility(View.GONE);
                    if (flBlogLikeBox.getTag() == null) {
                        rlBlogCommentLikeBox.setVisibility(View.GONE);
                    }
                }
            }
        };

        public ItemViewHolder(View itemView, @Nullable OnRecycleItemListener recycleItemListener) {
            super(itemView);
            this.recycleItemListener = recycleItemListener;
        }

        public void setItem(Blog item) {
            this.item = item;
        }

        public List<Comment> getCommentList() {
            return commentList;
        }

        public void setCommentList(List<Comment> commentList) {
            this.commentList = commentList;
        }

        /**
         * Rebuilds the nickname chips from scratch. On a null or empty list the section is cleared
         * and hidden, and the outer box is hidden only if the comment box tag shows no comments.
         */
        public void setBlogLikeList(List<BlogLike> blogLikeList) {
            flBlogLikeBox.removeAllViews();
            if (blogLikeList == null || blogLikeList.isEmpty()) {
                flBlogLikeBox.setTag(null);
                llBlogLikeWrap.setVisibility(View.GONE);
                if (llBlogCommentBox.getTag() == null) {
                    rlBlogCommentLikeBox.setVisibility(View.GONE);
                }
                return;
            }
            LayoutInflater factory = LayoutInflater.from(mContext);
            // Each chip is 34dp tall with a 20dp left margin; the same params object is reused for
            // every chip.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtil.dpToPx(mContext, 34f));
            lp.setMargins(DeviceUtil.dpToPx(mContext, 20f), 0, 0, 0);

            for (BlogLike blogLike : blogLikeList) {
                View itemView = factory.inflate(R.layout.blog_list_like_item, null);
                TextView tvNickname = (TextView) itemView.findViewById(R.id.tv_nickname);
                tvNickname.setText(blogLike.getUserNickName());
                flBlogLikeBox.addView(itemView, lp);
            }

            // The tag holds the like count; a non-null tag is what showCommentListView and
            // onCommentRemove check before hiding the outer box.
            flBlogLikeBox.setTag(blogLikeList.size());

            llBlogLikeWrap.setVisibility(View.VISIBLE);
            rlBlogCommentLikeBox.setVisibility(View.VISIBLE);
        }

        /**
         * Rebuilds every comment view from commentList. On null or empty, the box is hidden, and
         * the outer box is also hidden when no likes are tagged as shown.
         */
        public void showCommentListView() {
            llBlogCommentBox.removeAllViews();
            if (commentList == null || commentList.isEmpty()) {
                llBlogCommentBox.setTag(null);
                llBlogCommentBox.setVisibility(View.GONE);
                if (flBlogLikeBox.getTag() == null) {
                    rlBlogCommentLikeBox.setVisibility(View.GONE);
                }
                return;
            }
            LayoutInflater factory = LayoutInflater.from(mContext);
            int position = 0;
            for (Comment comment : commentList) {
                View itemView = factory.inflate(R.layout.blog_list_comment_item, null);
                CommentTextView tvCommentText = (CommentTextView) itemView.findViewById(R.id.tv_comment_text);
                tvCommentText.setReply(comment);

                // Each view captures its own index, so three comments get positions 0, 1 and 2,
                // matching the commentList indexes that onCommentRemove removes.
                int finalPosition = position;
                // A blank tap and a long press send the same comment fields; only the long press
                // sets isLongClick.
                tvCommentText.setListener(new TextBlankClickListener() {
                    @Override
                    public void onBlankClick(View v) {
                        if (recycleItemListener != null) {
                            CallbackData callbackData = new CallbackData();
                            callbackData.setCallback(callback);
                            callbackData.setId(comment.getId());
                            callbackData.setBlogId(item.getId());
                            callbackData.setUserId(comment.getUserId());
                            callbackData.setUserNickName(comment.getUserNickName());
                            callbackData.setContent(comment.getContent());
                            callbackData.setPosition(finalPosition);

                            recycleItemListener.onRecycleItemClick(v, callbackData);
                        }
                    }

                    @Override
                    public void onLongClick(View view) {
                        if (recycleItemListener != null) {
                            CallbackData callbackData = new CallbackData();
                            callbackData.setCallback(callback);
                            callbackData.setId(comment.getId());
                            callbackData.setBlogId(item.getId());
                            callbackData.setUserId(comment.getUserId());
                            callbackData.setUserNickName(comment.getUserNickName());
                            callbackData.setContent(comment.getContent());
                            callbackData.setPosition(finalPosition);
                            callbackData.setLongClick(true);

                            recycleItemListener.onRecycleItemClick(view, callbackData);
                        }
                    }
                });
                llBlogCommentBox.addView(itemView);
                position++;
            }

            // The tag holds the comment count; setBlogLikeList reads it to decide whether the
            // outer box may hide.
            llBlogCommentBox.setTag(commentList.size());

            llBlogCommentBox.setVisibility(View.VISIBLE);
            // item can be null if setItem has not been called yet; the like wrap is shown again
            // only when the blog actually has likes.
            if (item != null && item.getLikeList() != null && !item.getLikeList().isEmpty()) {
                llBlogLikeWrap.setVisibility(View.VISIBLE);
            }
            rlBlogCommentLikeBox.setVisibility(View.VISIBLE);
        }

        /**
         * Needs item to be set, since the comment delegate is given item.getId(); each call
         * replaces the adapter that is already on the RecyclerView.
         */
        public void initCommentList(@Nullable LoadMoreDelegate.OnLoadMoreDelegateListener loadMoreListener) {
            commentAdapter = new LoadMoreDelegationAdapter(true, loadMoreListener);

            commentAdapter.delegateManager.addDelegate(new BlogDetailCommentItemDelegate(mContext, recycleItemListener,
                    item.getId()));
            rlBlogCommentBox.setLayoutManager(new GridLayoutManager(mContext, 1));
            rlBlogCommentBox.setAdapter(commentAdapter);
        }

        /**
         * Must follow initCommentList, since it uses commentAdapter. A null or empty page leaves
         * the views unchanged, and hasNextPage becomes true only when the pagination's more value
         * is above 0.
         */
        public void setCommentList(CommentList commentList, int pageNo, boolean isLoadMore) {
            if (commentList != null && !commentList.getData().isEmpty()) {
                commentAdapter.hasNextPage(commentList.getPagination().getMore() > 0);

                // Load-more hands over only the new page and scrolls to the end. A refresh hands
                // over the holder's objects list, refilled with this page, and scrolls to the top.
                if (isLoadMore) {
                    commentAdapter.refreshOrLoadMoreDiffItems(pageNo, commentList.getData());
                    rlBlogCommentBox.scrollToPosition(commentAdapter.getItemCount());
                } else {
                    objects.clear();
                    objects.addAll(commentList.getData());
                    commentAdapter.refreshOrLoadMoreDiffItems(pageNo, objects);

                    rlBlogCommentBox.scrollToPosition(0);
                }
                llBlogCommentBox.setVisibility(View.VISIBLE);
                rlBlogCommentLikeBox.setVisibility(View.VISIBLE);
            }

        }

        /**
         * position is an index into the paged adapter, so initCommentList must have run first.
         */
        public void commentRemoveItem(int position) {
            commentAdapter.removeItem(position);
        }

        @Override
        public void onClick(View v) {
            if (item != null) {
                if (item.getIsExpert() == 1) {
                    ExpertDetailActivity.startActivity(v.getContext(), item.getUserId());
                } else {
                    BlogUserPublishActivity.startActivity(v.getContext(), item.getUserId(), item.getUserNickName());
                }
            }
        }
    }

    /**
     * Hooks that a click listener receives through CallbackData to update the row: onPraise for a
     * like toggle, onComment with a new comment, onCommentRemove with the removed comment's index.
     */
    public interface Callback {
        void onPraise(Boolean data);

        void onComment(Comment data);

        void onCommentRemove(int position);
    }
}
