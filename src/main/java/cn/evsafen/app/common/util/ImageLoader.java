package cn.evsafen.app.common.util;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * Loads an image url into an ImageView, showing the placeholder while loading and on failure.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void loadImage(String url, ImageView imageView, @DrawableRes int placeholder) {
        loadImage(url, imageView, true, placeholder);
    }

    /**
     * @param animate false shows the image at once, without the cross-fade (which round image
     *                views do not draw well)
     */
    public void loadImage(String url, ImageView imageView, boolean animate, @DrawableRes int placeholder) {
        DrawableRequestBuilder<String> request = Glide.with(imageView.getContext()).load(url)
                .placeholder(placeholder).error(placeholder);
        if (!animate) {
            request = request.dontAnimate();
        }
        request.into(imageView);
    }
}
