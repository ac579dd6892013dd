/*
 * Edits which post categories the user subscribes to, using two chip rows: a subscribed row and an
 * available row. Loading is chained: getSubscibe answers in onLoadDataUnset, which fills
 * subscibeMaps and the subscribed row and only then requests all categories, so onClassify can
 * skip the ids already in the map. Tapping a chip moves it to the other row and adds or removes
 * its id in subscibeMaps, which is the only state sent on save. After a successful save, the saved
 * id list is returned as the activity result.
 */
package cn.evsafen.app.knowhow.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.model.Ids;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.common.widget.FlowLayout;
import cn.evsafen.app.knowhow.api.KnowhowClassifyView;
import cn.evsafen.app.knowhow.api.KnowhowPresenter;
import cn.evsafen.app.knowhow.api.KnowhowView;
import cn.evsafen.app.knowhow.model.Classify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帖子分类订阅
 */
public class KnowhowSubscibeActivity extends BaseActivity implements KnowhowView.SubscibeView, KnowhowClassifyView {

    /**
     * Extra key under which the saved category ids are returned as an integer list.
     */
    public static final String PARAMS_SUBSCIBE = "params:subscibe";
    @BindView(R.id.tbar_knowhow_subscibe)
    Toolbar tbarKnowhowSubscibe;
    @BindView(R.id.flow_layout_subscibe_set)
    FlowLayout flowLayoutSubscibeSet;
    @BindView(R.id.flow_layout_subscibe_unset)
    FlowLayout flowLayoutSubscibeUnset;

    private KnowhowPresenter presenter;


    /**
     * Currently selected categories, keyed by id, so a category appears at most once. It stays
     * null until onLoadDataUnset runs.
     */
    private Map<Integer, Classify> subscibeMaps;



    public static void startActivity(Context context) {
        Intent intent = new Intent(context, KnowhowSubscibeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as startActivity but returns it. The result set on save only reaches
     * a caller that launches it for a result.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, KnowhowSubscibeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.knowhow_activity_subscibe;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {

        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarKnowhowSubscibe);

        presenter = new KnowhowPresenter(this, this);
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // Starts the load chain; onClassify runs only after onLoadDataUnset has filled the map.
        presenter.getSubscibe();
    }


    @OnClick({R.id.tv_nav_subscibe, R.id.tv_nav_back})
    public void onViewClicked(View view) {

        // Save is ignored until both rows have loaded, because the map would be null or partial
        // before then; back always works.
        if (this.dataLoadCompleted || view.getId() == R.id.tv_nav_back) {

            switch (view.getId()) {
                case R.id.tv_nav_subscibe:

                    saveSubscibe();

                    break;
                case R.id.tv_nav_back:
                    finish();
                    break;
                default:
                    break;
            }

        }
    }


    @Override
    public void onLoadDataUnset(List<Classify> data) {
        // A new map each time, so a repeated callback does not keep ids from an earlier load.
        subscibeMaps = new HashMap<>();

        int datasSize = data.size();

        for (int i = 0; i < datasSize; i++) {
            Classify item = data.get(i);
            subscibeMaps.put(item.getId(), item);

            flowLayoutSubscibeSet.addView(createFlowSetButton(this, item));
        }
        // Requested only now, after the map is full, so onClassify can leave subscribed categories
        // out of the available row.
        presenter.getClassify(true);
    }

    private TextView createFlowSetButton(Context context, Classify classify) {
        // Inflated with attachToRoot false, so the item takes the flow layout's params without
        // being added twice.
        TextView textView = (TextView)LayoutInflater.from(this).inflate(R.layout.layout_subscibe_set_item, flowLayoutSubscibeSet, false);
        textView.setText(classify.getName());
        textView.setTag(classify.getId());
        textView.setClickable(true);

        // Moves the category to the available row as a new chip and drops its id, so it is not
        // sent on save.
        textView.setOnClickListener(v -> {
            flowLayoutSubscibeUnset.addView(createFlowUnsetButton(this, classify));

            if (subscibeMaps.containsKey(classify.getId())) {
                subscibeMaps.remove(classify.getId());
            }

            flowLayoutSubscibeSet.removeView(v);
        });
        return textView;
    }

    private TextView createFlowUnsetButton(Context context, Classify classify) {
        TextView textView = (TextView)LayoutInflater.from(this).inflate(R.layout.layout_subscibe_unset_item, flowLayoutSubscibeUnset, false);

        textView.setText(classify.getName());
        textView.setTag(classify.getId());
        textView.setClickable(true);

        textView.setOnClickListener(v -> {
            // Moves the category back to the subscribed row; the containsKey check keeps the map
            // from being written twice for one id.
            flowLayoutSubscibeSet.addView(createFlowSetButton(this, classify));
            if (!subscibeMaps.containsKey(classify.getId())) {
                subscibeMaps.put(classify.getId(), classify);
            }

            flowLayoutSubscibeUnset.removeView(v);
        });
        return textView;
    }

    @Override
    public void onClassify(List<Classify> data) {

        int datasSize = data.size();
        for (int i = 0; i < datasSize; i++) {
            Classify item = data.get(i);
            // Categories already subscribed stay out of this row, so no category shows in both
            // rows.
            if (!subscibeMaps.containsKey(item.getId())) {
                flowLayoutSubscibeUnset.addView(createFlowUnsetButton(this, item));
            }
        }

        // Enables the save button in onViewClicked.
        this.dataLoadCompleted = true;
    }

    @Override
    public void onClassifyClick(Classify classify) {

    }


    private void saveSubscibe() {
        if (subscibeMaps != null) {

            // Order follows the HashMap key set, so the sent ids are in no defined order.
            List<Integer> list = new ArrayList<>(subscibeMaps.keySet());

            Ids ids = new Ids();
            ids.addAll(list);
            presenter.saveSubscibe(ids, new PresenterCallbackImpl<Boolean>(this) {
                @Override
                public void onSuccess(Boolean data) {
                    super.onSuccess(data);
                    showToast("保存订阅成功!");

                    Intent intent = new Intent();
                    // The result list is the one that was sent with the save request.
                    ArrayList<Integer> savedList = new ArrayList<>(list);
                    // Returns the same ids that were sent with the save request.
                    intent.putIntegerArrayListExtra(PARAMS_SUBSCIBE, savedList);

                    setResult(Activity.RESULT_OK, intent);
                    // Closes the screen only after the result is set, so the caller receives the
                    // list.
                    onBackPressed();
                }
            });

        }


    }
}
