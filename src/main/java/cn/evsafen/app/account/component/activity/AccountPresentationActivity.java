/*
 * Shows one explanatory text, picked by a key passed in the launch intent, inside a WebView under
 * a title bar. startActivity puts the key into the intent, and onIntentExtras reads it back and
 * chooses the title. onInitial sets up the status bar and the title, and creates the presenter
 * that onProcessLogic needs. onProcessLogic then asks that presenter for the config value stored
 * under the same key. On success it wraps the value in a fixed HTML page and loads it into the
 * WebView. The key field is shared by the title choice and the config request.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.luck.picture.lib.tools.StringUtils;

/**
 * @description：说明信息展示
 */
public class AccountPresentationActivity extends BaseActivity {
    @BindView(R.id.tbar_account_presentation)
    Toolbar tbarPresentation;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.tv_nav_title)
    TextView tvNavTitle;
    private String title;
    private String key;
    /**
     * Intent extra name: startActivity stores the key under it, and onIntentExtras reads it back.
     */
    private static final String PARAMS_KEY = "params:key";

    /**
     * 金币收益说明 ：gold_income_explain
     * 现金提现说明 ：cash_income_explain
     * 兑换活动说明 ：goldcoin_exchange_explain
     * 用户服务协议 ：service_contract
     */
    public static final String GOLD_INCOME_EXPLAIN = "gold_income_explain";
    public static final String CASH_INCOME_EXPLAIN = "cash_income_explain";
    public static final String GOLDCOIN_EXCHANGE_EXPLAIN = "goldcoin_exchange_explain";
    public static final String SERVICE_CONTRACT = "service_contract";

    private CommonApiPresenter commonApiPresenter;

    /**
     * Opens the screen for a given key. Any string outside the four constants still opens it, with
     * the generic title. CLEAR_TOP together with SINGLE_TOP reuses an existing instance in the
     * task instead of stacking a new one.
     */
    public static void startActivity(Context context, String key) {
        Intent intent = new Intent(context, AccountPresentationActivity.class);
        intent.putExtra(PARAMS_KEY, key);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public AccountPresentationActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_presentation;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        key = extras.getString(PARAMS_KEY);

        // Maps the key to the nav-bar title, and any other key falls to the default "说明". For
        // example, CASH_INCOME_EXPLAIN gives "现金提现说明". GOLDCOIN_EXCHANGE_EXPLAIN gives the shorter
        // "活动说明", not the label in the constant comment.
        switch (key) {
            case GOLD_INCOME_EXPLAIN:
                title = "金币收益说明";
                break;
            case CASH_INCOME_EXPLAIN:
                title = "现金提现说明";
                break;
            case GOLDCOIN_EXCHANGE_EXPLAIN:
                title = "活动说明";
                break;
            case SERVICE_CONTRACT:
                title = "用户服务协议";
                break;
            default:
                title = "说明";
                break;
        }
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarPresentation);

        tvNavTitle.setText(title);
        //设置Web背景透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Created here because onProcessLogic uses it, so this setup must run before that call.
        commonApiPresenter = new CommonApiPresenter(this);

    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {

        // The key that chose the title is also the config lookup key. Only onSuccess is
        // overridden, so a failed request gets only PresenterCallbackImpl's inherited handling.
        commonApiPresenter.getConfigValueByKey(key, new PresenterCallbackImpl<String>(this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The reply can arrive after onDestroy has nulled webView. In that case the page
                // is not built or loaded.
                if(webView != null) {
                    // The page shell is full-size and white, with no tap highlight and no text
                    // selection. Images are capped at the container width, and the content sits in
                    // #box with 10px/15px padding.
                    String htmlTmp = "<!doctype html> " +
                            "<html lang=\"en\"> " +
                            "<head> " +
                            "<meta charset=\"UTF-8\"> " +
                            "<title></title>" +
                            "<style type=\"text/css\"> " +
                            "html,body{width:100%;height:100%;margin:0;padding:0;background-color:#fff;} " +
                            "*{ -webkit-tap-highlight-color: rgba(0, 0, 0, 0);}" +
                            "#box{ height:100%; display:table; text-align:left; background-color:#fff; color: #000; padding: 10px 15px; } " +
                            "body{-webkit-user-select: none;user-select: none;-khtml-user-select: none;} " +
                            "img {max-width: 100%} " +
                            "</style> " +
                            "</head> " +
                            "<body> " +
                            "<div id=\"box\">$result$</div> " +
                            "</body> " +
                            "</html>";

                    // The template holds a single $result$ marker. It is replaced by the server
                    // text after StringUtils.text2html has processed it.
                    htmlTmp = htmlTmp.replace("$result$", StringUtils.text2html(result));

                    // Loaded as text/html in UTF-8, with empty base and history URLs.
                    webView.loadDataWithBaseURL("", htmlTmp, "text/html", "utf-8", "");

                }
            }
        });

    }

    @OnClick(R.id.tv_nav_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Child views are removed and the WebView is destroyed before super.onDestroy. Nulling the
        // field is what makes the pending callback's null check skip loading.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

}
