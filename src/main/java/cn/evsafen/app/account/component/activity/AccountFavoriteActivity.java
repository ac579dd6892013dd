/*
 * Shows the user's favorites screen as two tabs, each backed by a fragment placed in the fragment
 * container through a FragmentSwitcher. onInitial styles the status bar, stores the context and
 * shows the knowhow fragment first. onViewClicked then swaps fragments and restyles the pair of
 * tabs so one looks active and the other plain. A tab click relies on onInitial having run,
 * because it uses both the switcher and the stored context.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.fragment.AccountFavoriteKnowhowFragment;
import cn.evsafen.app.account.component.fragment.AccountFavoriteQuestionFragment;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.util.FragmentSwitcher;
import cn.evsafen.app.common.util.StatusBarUtil;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;

public class AccountFavoriteActivity extends BaseActivity implements LoadMoreDelegate.OnLoadMoreDelegateListener {

    @BindView(R.id.tbar_account_favorite)
    Toolbar tbarAccountFavorite;
    @BindView(R.id.ll_data_type_knowhow)
    LinearLayout llDataTypeKnowhow;
    @BindView(R.id.tv_data_type_knowhow)
    TextView tvDataTypeKnowhow;
    @BindView(R.id.ll_data_type_question)
    LinearLayout llDataTypeQuestion;
    @BindView(R.id.tv_data_type_question)
    TextView tvDataTypeQuestion;

    /**
     * Set to this activity in onInitial and used only to resolve the tab drawables and colors in
     * onViewClicked.
     */
    private Context mConten;
    /**
     * Created in onInitial around the support fragment manager, and null until then.
     */
    private FragmentSwitcher switcher;

    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountFavoriteActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of this screen forward and drops
        // the activities above it, instead of stacking a second copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_favorite;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        // The status bar is made translucent, so the toolbar gets a top margin equal to the status
        // bar height to stay below it.
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountFavorite);
        mConten = this;
        switcher = new FragmentSwitcher(getSupportFragmentManager());
        // The knowhow list is shown on entry, before any tab has been clicked.
        switcher.switchFragment(R.id.fragment_container, new AccountFavoriteKnowhowFragment(), "AccountFavoriteKnowhow");
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Required by the load-more listener interface, but does nothing in this activity.
     */
    @Override
    public void onLoadMore(RecyclerView recyclerView) {

    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @OnClick({R.id.tv_nav_back, R.id.ll_data_type_knowhow, R.id.ll_data_type_question})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.ll_data_type_knowhow:
                // Each click builds a fresh fragment instance and hands it to the switcher under a
                // fixed tag. The four lines after it give knowhow the active drawable and white
                // text, and put the question tab back to its plain drawable and the color_60BA72
                // text color.
                switcher.switchFragment(R.id.fragment_container, new AccountFavoriteKnowhowFragment(), "AccountFavoriteKnowhow");
                llDataTypeKnowhow.setBackground(ContextCompat.getDrawable(mConten, R.drawable.user_answer_bor_l_active));
                tvDataTypeKnowhow.setTextColor(ContextCompat.getColor(mConten, R.color.colorWhite));
                llDataTypeQuestion.setBackground(ContextCompat.getDrawable(mConten, R.drawable.user_answer_bor_r));
                tvDataTypeQuestion.setTextColor(ContextCompat.getColor(mConten, R.color.color_60BA72));
                break;
            case R.id.ll_data_type_question:
                // Mirrors the knowhow branch: the question tab takes the active drawable and white
                // text, and knowhow returns to its plain look.
                switcher.switchFragment(R.id.fragment_container, new AccountFavoriteQuestionFragment(), "AccountFavoriteQuestion");
                llDataTypeQuestion.setBackground(ContextCompat.getDrawable(mConten, R.drawable.user_answer_bor_r_active));
                tvDataTypeQuestion.setTextColor(ContextCompat.getColor(mConten, R.color.colorWhite));
                llDataTypeKnowhow.setBackground(ContextCompat.getDrawable(mConten, R.drawable.user_answer_bor_l));
                tvDataTypeKnowhow.setTextColor(ContextCompat.getColor(mConten, R.color.color_60BA72));
                break;
        }
    }
}
