/*
 * Supplies a grid of image thumbnails from URLs and opens a full-screen preview when one is
 * tapped. Two parallel lists are kept: items holds the URLs that getView loads, and medias holds a
 * LocalMedia built from each URL for the preview. Both lists are built from the same URLs in the
 * same order, so position i in one matches position i in the other. Cells reuse their holder
 * through the view tag.
 */
package cn.evsafen.app.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.holder.ExpandGridViewHolder;
import cn.evsafen.app.common.util.ImageLoader;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("FieldCanBeLocal")
public class ExpandGridAdapter extends BaseAdapter {

    private int width;
    private Context mContext;
    private List<String> items;
    private List<LocalMedia> medias = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public ExpandGridAdapter(Context context, String imageUrl, int width) {
        List<String> items = new ArrayList<>();
        // Splits a comma-separated string. For example, "a,b," gives two URLs because trailing
        // empty parts are dropped, while an empty string gives one empty URL and so one cell.
        String[] imageUrls = imageUrl.split(",");
        for (String url : imageUrls) {
            // Each URL is wrapped as an image-type LocalMedia so the picture selector can page
            // through it.
            LocalMedia media = new LocalMedia(url, 0L, PictureMimeType.ofImage(), "");
            medias.add(media);
            items.add(url);
        }
        init(context, items, width);
    }

    /**
     * init only stores items. medias is filled by the constructor or rebuilt by setData.
     */
    public void init(Context context, List<String> data, int width) {
        this.mContext = context;
        this.items = data;
        this.width = width;
    }

    /**
     * Replaces the displayed items and rebuilds medias from them, so previews follow the new
     * list.
     */
    public void setData(List<String> content) {
        this.items = content;
        List<LocalMedia> newMedias = new ArrayList<>();
        for (String url : content) {
            newMedias.add(new LocalMedia(url, 0L, PictureMimeType.ofImage(), ""));
        }
        this.medias = newMedias;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across setData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ExpandGridViewHolder holder;
        final View finalConvertView;
        // On the first use of a cell it is inflated with a new holder sized by width. On reuse,
        // the holder comes back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.expand_grid_view_item, null);
            holder = new ExpandGridViewHolder(convertView,width);
            convertView.setTag(holder);
        } else {
            holder = (ExpandGridViewHolder) convertView.getTag();
        }
        // A final copy is needed because the lambda cannot capture convertView, which is
        // reassigned above.
        finalConvertView = convertView;

        ImageLoader.getInstance().loadImage(getItem(position), holder.imageView, R.drawable.default_picture_square);

        holder.imageView.setOnClickListener(v -> {
            // The listener receives the cell's child index inside the parent, while the preview
            // below opens at the adapter position.
            int index = parent.indexOfChild(finalConvertView);
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(index, v);
            }
            //图片选择器预览
            Activity mActivity = (Activity) mContext;
            PictureSelector.create(mActivity).themeStyle(R.style.picture_default_style)
                    .openExternalPreview(position, medias);

        });
        return convertView;
    }

    // 点击回调接口
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}
