/*
 * Shows the app's about screen. onInitial styles the status bar, fills the version label and
 * creates the API presenter. onProcessLogic uses that presenter to fetch the config value stored
 * under "about_us". It wraps that text in a fixed HTML page and renders it in the WebView.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.api.CommonApiPresenter;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.util.Utils;

import com.luck.picture.lib.tools.StringUtils;

public class AccountAboutUsActivity extends BaseActivity {

    @BindView(R.id.tbar_account_aboutus)
    Toolbar tbarAccountAboutus;

    @BindView(R.id.tv_version_no)
    TextView tvVersionNo;

    @BindView(R.id.webView)
    WebView webView;

    private CommonApiPresenter commonApiPresenter;

    /**
     * start activity
     */
    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountAboutUsActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, an existing instance of this screen in the task is
        // brought forward and reused, and any activities above it are closed, rather than a second
        // copy being stacked.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_aboutus;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountAboutus);

        // The label is the letter V directly followed by the app's version name, with no space
        // between them.
        tvVersionNo.setText("V"+ Utils.getVersionName(this));
        // A colour of 0 is fully transparent ARGB, so the layout behind shows through until the
        // page paints its own white background.
        webView.setBackgroundColor(0);

        commonApiPresenter = new CommonApiPresenter(this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // The request runs asynchronously, and the anonymous callback receives the config text as
        // a String.
        commonApiPresenter.getConfigValueByKey("about_us", new PresenterCallbackImpl<String>(this){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The response can arrive after the view state has changed, so the bound WebView
                // is checked before it is used.
                if(webView!=null){
                    // Method calls bind tighter than +, so replace runs only on the last string
                    // literal; the $result$ placeholder must stay inside that final literal.
                    // text2html converts the raw text before it is substituted, and the empty
                    // strings serve as base and history URLs.
                    webView.loadDataWithBaseURL("",
                            "<!doctype html> <html lang=\"en\"> <head> <meta charset=\"UTF-8\"> <title></title>" +
                                    "<style type=\"text/css\"> " +
                                    "html,body{width:100%;height:100%;margin:0;padding:0;background-color:#fff;} *{ -webkit-tap-highlight-color: rgba(0, 0, 0, 0);}" +
                                    "#box{ height:100%; display:table; text-align:left; background-color:#fff; color: #000; padding: 10px 15px; }" +
                                    " body{-webkit-user-select: none;user-select: none;" +
                                    "-khtml-user-select: none;} img {max-width: 100%}" + "" +
                                    " </style> </head> <body> <div id=\"box\">$result$</div> </body> </html>"
                                    .replace("$result$",StringUtils.text2html(result)),
                            "text/html",
                            "utf-8",
                            "");
                }
            }
        });
    }

    @OnClick({R.id.tv_nav_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                // The back item only closes this screen.
                finish();
                break;
        }
    }

}
