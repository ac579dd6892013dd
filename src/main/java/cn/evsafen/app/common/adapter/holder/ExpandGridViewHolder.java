/*
 * Holds the image of one grid cell and sizes it to fill the cell's width, with its height set to
 * the given width. The cell is square when that width matches the column width.
 */
package cn.evsafen.app.common.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.evsafen.app.R;

public class ExpandGridViewHolder {
    public ImageView imageView;

    public ExpandGridViewHolder(View convertView, int width) {
        imageView = (ImageView) convertView.findViewById(R.id.expand_grid_view_image_view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                width);
        imageView.setLayoutParams(layoutParams);
    }
}
