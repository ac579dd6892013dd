/*
 * Callback pair for a click on a non-link area of text and a long press.
 */
package cn.evsafen.app.common.listener;

import android.view.View;

public interface TextBlankClickListener {
    void onBlankClick(View widget);

    void onLongClick(View v);
}
