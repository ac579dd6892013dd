/*
 * A full-screen guide popup inflated from guide_mark_fragment that closes when the finger lifts
 * anywhere on it. The constructor runs initViews, initValues and initListeners in that order, so
 * the views and window size exist before the touch listener is attached. changeGuideImage picks
 * the portrait or landscape hand drawable from the orientation at the moment it is called, so it
 * must be called again after a rotation.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.fastmeetingcloud.util.ScreenUtils;

public class MarkFragmentGuidePopupWindow extends BasePopWindow implements
        View.OnTouchListener {

    private Context context;
    private View rootView;
    TextView guideTip;
    ImageView guideHand;

    public MarkFragmentGuidePopupWindow(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.guide_mark_fragment, null);
        setContentView(rootView);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews(Object... objects) {
        guideTip = (TextView) rootView.findViewById(R.id.mark_guide_tip);
        guideHand = (ImageView) rootView.findViewById(R.id.mark_guide_hand);
        // The popup fills the parent in both directions, so the touch listener covers the whole
        // screen area.
        initWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
    }

    @Override
    protected void initValues(Object... objects) {
    }

    @Override
    protected void initListeners(Object... objects) {
        rootView.setOnTouchListener(this);
    }

    public void changeGuideImage() {
        if (ScreenUtils.isPortrait(context)) {
            guideHand.setImageResource(R.drawable.mark_guide_port);
        } else {
            guideHand.setImageResource(R.drawable.mark_guide_land);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                dismiss();
                break;
            default:
                break;
        }
        // Every action returns true, so the content view consumes the whole gesture and only
        // ACTION_UP dismisses.
        return true;
    }
}
