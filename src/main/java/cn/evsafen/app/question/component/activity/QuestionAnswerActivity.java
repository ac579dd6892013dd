/*
 * Answer-writing screen built on the question detail screen. onProcessLogic asks the presenter for
 * the question details, and onDetailData fills a list that does not scroll with the question and
 * an empty answer item. Pressing done checks the text, uploads any chosen media first, then posts
 * the answer with the uploaded URLs. On success it marks publishing done, shows a toast or a
 * credit dialog, sets RESULT_OK and leaves. Until publishing is done, back presses go to the media
 * view.
 */
package cn.evsafen.app.question.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.component.dialog.AccountCreditDialog;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.api.CommonApiPresenter;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.event.KeyBoardToUiUp;
import cn.evsafen.app.common.model.CommonGoldIncome;
import cn.evsafen.app.common.model.UploadList;
import cn.evsafen.app.common.widget.CommonPublishMediaView;
import cn.evsafen.app.question.adapter.QuestionDetailAdapter;
import cn.evsafen.app.question.api.QuestionView;
import cn.evsafen.app.question.model.AnswerCreate;
import cn.evsafen.app.question.model.AnswerList;
import cn.evsafen.app.question.model.Question;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description :提问回答页面
 * 继承提问详情页面
 */

public class QuestionAnswerActivity extends QuestionDetailActivity implements QuestionView.QuestionDetailView, RefreshLayout.OnRefreshListener, LoadMoreDelegate.OnLoadMoreDelegateListener, OnRecycleItemListener {
    @BindView(R.id.commonPublishMedia)
    CommonPublishMediaView commonPublishMedia;//公共的发布资源的view
    @BindView(R.id.et_question_content)
    EditText etQuestionContent;//内容

    private AccountCreditDialog accountCreditDialog;//获得答币的弹出框
    private CommonApiPresenter commonApiPresenter;
    private AnswerCreate answerCreate;//提交提问的回答

    /**
     * Stores the id under "params:questionId". CLEAR_TOP with SINGLE_TOP means that if this screen
     * already exists in the task, the screens above it are cleared and that instance is reused
     * instead of a new one being created.
     */
    public static void startActivity(Context context, Integer id) {
        Intent i = new Intent(context, QuestionAnswerActivity.class);
        i.putExtra("params:questionId", id);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(i);
    }

    /**
     * Same intent as startActivity, but returned so the caller can launch it itself, for example
     * to receive the RESULT_OK that onBack sets.
     */
    public static Intent getIntent(Context context, Integer id) {
        Intent i = new Intent(context, QuestionAnswerActivity.class);
        i.putExtra("params:questionId", id);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_activity_question_answer;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {
        super.onIntentExtras(extras, savedInstanceState);
        // Read when initView builds the adapter, so the list gets no load-more footer.
        mAdapterIsLoadMore = false;//不需要加载更多
    }

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        //键盘监听
        KeyBoardToUiUp.assistActivity(this);


        // Stays false until onDetailData has filled the list.
        dataLoadCompleted = false;
        presenter.getDetail(id);
    }

    @Override
    protected void initView() {
        //下拉刷新
        refreshLayout.setOnRefreshListener(null);

        //列表
        mAdapter = new QuestionDetailAdapter(this, mAdapterIsLoadMore, this, QuestionAnswerActivity.this, false);
        // Stops the list from scrolling on its own, so it only ever shows the fixed question and
        // answer items.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);


        //功能view
        commonPublishMedia.init(this);

        //设置监听
        commonPublishMedia.setConfirmDialogClickListener(this::finish);

        // Created here; answerPublish makes a new one if this is null.
        commonApiPresenter = new CommonApiPresenter(this);
    }
    /**
     * After initData(data), the list is replaced with exactly two items: the question field and a
     * blank AnswerCreate for the adapter to draw.
     */
    @Override
    public void onDetailData(Question data) {
        initData(data);


        objects = new ArrayList<>();
        objects.add(question);
        objects.add(new AnswerCreate());
        mAdapter.updateItems(objects);
        dataLoadCompleted = true;
    }

    @Override
    public void onDetailAnswerList(AnswerList data) {

    }

    /**
     * Refresh and load-more do nothing here: initView removes the refresh listener and load-more
     * is turned off in onIntentExtras.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {

    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results go to the media view, so cancelled picks are ignored.
        if (resultCode == RESULT_OK) {
            commonPublishMedia.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        switch (v.getId()) {
        }
    }

    @OnClick(R.id.btn_done)
    public void answerPublish() {
        // A fresh object on each press, so an addition from an earlier attempt is never carried
        // over.
        answerCreate = new AnswerCreate();
        answerCreate.setContent(etQuestionContent.getText().toString());
        // Only empty text is caught; text made only of spaces has length above zero and is sent.
        if (TextUtils.isEmpty(answerCreate.getContent())) {
            showToast("请输入提问回答内容");
        } else {
            showLoadingDialog();
            List<File> selectFileList = commonPublishMedia.getSelectFileList();
            // With files, answerPublishNext runs only from the upload's onSuccess, after addition
            // is set to the URLs joined by commas. A failed upload therefore posts nothing.
            if (!selectFileList.isEmpty()) {
                //有文件的话 先上传文件
                if (commonApiPresenter == null) {
                    commonApiPresenter = new CommonApiPresenter(mContext);
                }
                //上传文件
                commonApiPresenter.uploadMedias(selectFileList, new PresenterCallbackImpl<UploadList>(this, false) {
                    @Override
                    public void onSuccess(UploadList data) {
                        answerCreate.setAddition(data.getUrlCommas());
                        answerPublishNext();
                    }
                });
            } else {
                answerPublishNext();
            }
        }
    }

    /*继续发布问答*/
    private void answerPublishNext() {
        // The type comes from the media view's publishType and the question id from the inherited
        // id field.
        answerCreate.setType(commonPublishMedia.publishType);
        answerCreate.setQuestionId(id);
        presenter.answerCreate(answerCreate, new PresenterCallbackImpl<CommonGoldIncome>(this) {
            @Override
            public void onSuccess(CommonGoldIncome data) {
                super.onSuccess(data);

                // Setting publishDone makes onBackPressed finish the screen instead of handing the
                // press to the media view. The null check is needed because onDestroy clears this
                // field and the callback can arrive later.
                if (QuestionAnswerActivity.this.commonPublishMedia != null) {
                    QuestionAnswerActivity.this.commonPublishMedia.publishDone = true;
                }
                String okText="回答发布成功!";
                // If credit1 is 0 or less, the screen shows a toast and leaves. A positive value,
                // for example 5, opens the dialog with "+5", and the screen leaves when the
                // dialog's callback runs.
                if (data.getCredit1() <= 0) {
                    showToast(okText);
                    onBack();
                } else {
                    if (accountCreditDialog == null) {
                        accountCreditDialog = new AccountCreditDialog(QuestionAnswerActivity.this,
                                () -> onBack());
                        accountCreditDialog.setText("棒极了！", okText, "+" + data.getCredit1());
                    }
                    accountCreditDialog.show();
                }
            }
        });
    }

    /**
     * The extra's key is the text of RESULT_OK, which is "-1". onBackPressed then finishes,
     * because publishDone is already set.
     */
    private void onBack() {
        Intent i = new Intent();
        i.putExtra(String.valueOf(RESULT_OK), true);
        setResult(RESULT_OK, i);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Before publishing, the media view takes the back press; the listener set in initView
        // calls finish when its confirm dialog is accepted.
        if (commonPublishMedia != null && !commonPublishMedia.publishDone) {
            commonPublishMedia.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the media view and clears the field, so late callbacks find null.
        if (commonPublishMedia != null) {
            commonPublishMedia.onDestroy();
            commonPublishMedia = null;
        }
        super.onDestroy();
        System.gc();
    }
}
