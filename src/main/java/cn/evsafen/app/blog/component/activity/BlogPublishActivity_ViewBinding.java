/*
 * Connects BlogPublishActivity's annotated fields to views found under a root view and sends
 * clicks on the back and done views to its onViewClicked. The constructor fills every field,
 * failing if a view is missing or has the wrong type. unbind undoes this once, clearing the fields
 * and click listeners.
 */
package cn.evsafen.app.blog.component.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.evsafen.app.R;
import cn.evsafen.app.common.widget.CommonPublishMediaView;
import cn.evsafen.app.common.widget.FlowLayout;

public class BlogPublishActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which marks the binding as cleared.
     */
    private BlogPublishActivity target;
    /**
     * Clickable views are kept so unbind can detach their listeners.
     */
    private View tvNavBackView;
    private View btnDoneView;

    /**
     * Uses the window's decor view as the root, so the activity's content view must already be set
     * before this runs.
     */
    @UiThread
    public BlogPublishActivity_ViewBinding(BlogPublishActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BlogPublishActivity_ViewBinding(BlogPublishActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view is not of the given
        // class; the quoted text names the field in that error.
        target.tbarBlogPublish = Utils.findRequiredViewAsType(source, R.id.tbar_blog_publish, "field 'tbarBlogPublish'", Toolbar.class);
        target.llBlogPublishType = Utils.findRequiredViewAsType(source, R.id.ll_blog_publish_type, "field 'llBlogPublishType'", LinearLayout.class);
        target.flowLayoutSearch = Utils.findRequiredViewAsType(source, R.id.flow_layout_search, "field 'flowLayoutSearch'", FlowLayout.class);
        target.etBlogContent = Utils.findRequiredViewAsType(source, R.id.et_blog_content, "field 'etBlogContent'", EditText.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.cbSwitchOpen = Utils.findRequiredViewAsType(source, R.id.cb_switch_open, "field 'cbSwitchOpen'", CheckBox.class);
        target.commonPublishMedia = Utils.findRequiredViewAsType(source, R.id.commonPublishMedia, "field 'commonPublishMedia'", CommonPublishMediaView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tv_nav_back, "method 'onViewClicked'");
        tvNavBackView = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap on done
        // does not run blogPublish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_done, "method 'onViewClicked'");
        btnDoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BlogPublishActivity target = this.target;
        // A second unbind throws instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tbarBlogPublish = null;
        target.llBlogPublishType = null;
        target.flowLayoutSearch = null;
        target.etBlogContent = null;
        target.tvAddress = null;
        target.cbSwitchOpen = null;
        target.commonPublishMedia = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // anonymous click handlers.
        tvNavBackView.setOnClickListener(null);
        tvNavBackView = null;
        btnDoneView.setOnClickListener(null);
        btnDoneView = null;
    }
}
