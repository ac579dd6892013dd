/*
 * Binds the shared parts of a published post, namely the author name, avatar, address and text,
 * and one media section chosen by the item's type. Type 1 shows an image grid, 2 a video cover, 3
 * a voice clip, and any other value none. The base onCreateViewHolder returns null, so a concrete
 * subclass supplies the holder layout. The thumbnail width is computed once in the constructor.
 * Voice playback uses one player and one current animation for all rows of this delegate.
 */
package cn.evsafen.app.common.adapter.delegate;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.ExpandGridAdapter;
import cn.evsafen.app.common.adapter.holder.CommonPublishMediaItemViewHolder;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.model.CommonPublishMediaItem;
import cn.evsafen.app.common.util.DeviceUtil;
import cn.evsafen.app.common.util.ImageLoader;
import cn.evsafen.app.ytx.common.utils.MediaPlayTools;

import com.caijia.adapterdelegate.ItemViewDelegate;
import com.luck.picture.lib.PictureSelector;

import java.util.List;

public abstract class CommonPublishMediaItemDelegate<Item extends CommonPublishMediaItem, VH extends CommonPublishMediaItemViewHolder> extends ItemViewDelegate<Item, VH> {

    protected Context mContext;
    protected Activity mActivity;
    protected OnRecycleItemListener recycleItemListener;

    //ImageExpandGridView 单张图片边长
    private int expandGridViewImageWidth;

    public CommonPublishMediaItemDelegate(Context context, @Nullable OnRecycleItemListener onRecycleItemListener) {
        mContext = context;
        // The context must be an Activity, or this cast throws. mActivity is what PictureSelector
        // is opened with.
        mActivity = (Activity) mContext;
        this.recycleItemListener = onRecycleItemListener;
        // Three thumbnails fit in the screen width less 20dp, using integer division. For example,
        // if 20dp is 60px on a 1080px-wide screen, each cell is (1080 - 60) / 3 = 340px.
        expandGridViewImageWidth = (DeviceUtil.getScreenWidth(mContext) - DeviceUtil.dpToPx(mContext, 20.0F)) / 3;
    }

    @Override
    public VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Returns null. A subclass that is used must override this and inflate a layout with the
        // views that onBindViewHolder reads.
        return null;
    }

    private AnimationDrawable drawable;
    private MediaPlayTools instance;

    @Override
    public void onBindViewHolder(List<?> list, @NonNull Item item, RecyclerView.Adapter adapter, @NonNull VH holder, int position) {
        // The name, avatar and address views are checked for null because some layouts lack them.
        // tvContent and the three media views are used without checks, so every layout must have
        // them.
        if (holder.tvUsername != null) {
            holder.tvUsername.setText(item.getUserNickName());
        }
        if (holder.ivAvatar != null) {
            ImageLoader.getInstance().loadImage(item.getUserAvatar(), holder.ivAvatar, R.drawable.default_avatar);
        }
        if (holder.tvAddress != null) {
            holder.tvAddress.setText(item.getAddress());
        }

        holder.tvContent.setText(item.getContent());
        // Every case sets the visibility of all three media views, so a recycled holder never
        // keeps a section from its previous item.
        switch (item.getType()) {
            case 1: // pictures
                holder.expandGridView.setVisibility(View.VISIBLE);
                holder.flVideoBox.setVisibility(View.GONE);
                holder.rlAudioBox.setVisibility(View.GONE);

                //处理图片预览
                ExpandGridAdapter expandGridAdapter = new ExpandGridAdapter(mContext, item.getAddition(), expandGridViewImageWidth);
                holder.expandGridView.setAdapter(expandGridAdapter);
                holder.expandGridView.setTag(expandGridAdapter);
                break;
            case 2: // video
                holder.expandGridView.setVisibility(View.GONE);
                holder.flVideoBox.setVisibility(View.VISIBLE);
                holder.rlAudioBox.setVisibility(View.GONE);

                // For video, addition serves as both the cover image URL and the path given to the
                // external video player.
                ImageLoader.getInstance().loadImage(item.getAddition(), holder.ivCover, R.drawable.default_picture_square);
                // The box and the play button both open the same external player.
                holder.flVideoBox.setOnClickListener(v -> PictureSelector.create(mActivity).externalPictureVideo(item.getAddition()));
                holder.btnPlay.setOnClickListener(v -> PictureSelector.create(mActivity).externalPictureVideo(item.getAddition()));

                break;
            case 3: // voice
                holder.expandGridView.setVisibility(View.GONE);
                holder.flVideoBox.setVisibility(View.GONE);
                holder.rlAudioBox.setVisibility(View.VISIBLE);

                // drawable and instance are fields of the whole delegate, so drawable refers to
                // the voice row tapped most recently. The completion listener is registered only
                // once and stops that drawable.
                AnimationDrawable voiceAnim = (AnimationDrawable) holder.ivVoiceAnim.getBackground();
                // The player singleton is fetched, and its completion listener set, only when the
                // first voice row binds. Completion stops whichever animation is current at that
                // moment.
                if (instance == null) {
                    instance = MediaPlayTools.getInstance();
                    instance.setOnVoicePlayCompletionListener(() -> {
                        if (drawable != null) {
                            drawable.stop();
                        }
                    });
                }
                holder.flVoice.setOnClickListener(v -> {
                    // Stops the animation of the previously tapped row, then makes this row's
                    // animation current. Without this, an earlier row would keep animating.
                    if (drawable != null) {
                        drawable.stop();
                    }
                    drawable = voiceAnim;
                    if (drawable != null) {
                        drawable.start();
                    }
                    // Any playing clip is stopped before this row's clip starts, so only one clip
                    // plays at a time.
                    instance.stop();
                    instance.playVoice(item.getAddition(), false);
                });

                break;
            default:
                // Unknown types hide all media sections and show only the text.
                holder.expandGridView.setVisibility(View.GONE);
                holder.flVideoBox.setVisibility(View.GONE);
                holder.rlAudioBox.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        // This matches subclasses of CommonPublishMediaItem too.
        return item instanceof CommonPublishMediaItem;
    }
}
