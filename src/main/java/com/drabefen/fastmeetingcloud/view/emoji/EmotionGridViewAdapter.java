/*
 * Supplies one grid page of emoji cells from a list of emoji codes and adds one extra cell at the
 * end for the delete key; getView asks EmotionUtils for each code's drawable and renders every
 * cell as a square ImageView of the given width.
 */
package com.drabefen.fastmeetingcloud.view.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.drabefen.fastmeetingcloud.R;

import java.util.List;

/**
 * 表情面板：每格一个表情，最后一格为删除键
 */
public class EmotionGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> emotionNames;
    private final int itemWidth;

    public EmotionGridViewAdapter(Context context, List<String> emotionNames, int itemWidth) {
        this.context = context;
        this.emotionNames = emotionNames;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        // One more than the code count, for the trailing delete cell: with 8 codes the count is 9
        // and position 8 is the delete key.
        return emotionNames.size() + 1;
    }

    @Override
    public String getItem(int position) {
        // The delete slot has no code, so it yields an empty string instead of indexing past the
        // list.
        return position < emotionNames.size() ? emotionNames.get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Example: an itemWidth of 60 gives a padding of 10 on each side, leaving a 40-pixel image
        // area.
        int padding = itemWidth / 6;
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        if (position == getCount() - 1) {
            imageView.setImageResource(R.drawable.meeting_emotion_delete);
        } else {
            int resId = EmotionUtils.getImgByName(getItem(position));
            if (resId != 0) {
                imageView.setImageResource(resId);
            } else {
                // Clears the image for a code with no drawable, because a recycled view may still
                // show a previous emoji.
                imageView.setImageDrawable(null);
            }
        }
        return imageView;
    }
}
