/*
 * Shows the user's message conversations in a ListView and keeps them in step with server message
 * pages. Each page comes back through onAccountUserMessage. Any message without a local session is
 * inserted into ConversationSqlManager, and the ConversationAdapter is then told to notifyChange.
 * Paging depends on pageNo, hasNextPage and dataLoadCompleted. Every request clears
 * dataLoadCompleted and every response sets it, so the scroll listener asks for only one page at a
 * time. Edit, select-all, delete and mark-all-read work through the shared NfbApplication.isSelect
 * mode and NfbApplication.ids selection, and call notifyChange after each change.
 */
package cn.evsafen.app.account.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.evsafen.app.R;
import cn.evsafen.app.account.api.AccountPresenter;
import cn.evsafen.app.account.api.AccountView;
import cn.evsafen.app.account.model.AccountMessage;
import cn.evsafen.app.account.model.AccountMessageList;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.component.activity.BaseActivity;
import cn.evsafen.app.common.component.dialog.CommonConfirmDialog;
import cn.evsafen.app.common.config.Constant;
import cn.evsafen.app.common.model.Ids;
import cn.evsafen.app.common.util.NumericUtil;
import cn.evsafen.app.common.util.StatusBarUtil;
import cn.evsafen.app.launcher.NfbApplication;
import cn.evsafen.app.question.component.activity.QuestionDetailActivity;
import cn.evsafen.app.ytx.common.CCPAppManager;
import cn.evsafen.app.ytx.common.utils.LogUtil;
import cn.evsafen.app.ytx.storage.ConversationSqlManager;
import cn.evsafen.app.ytx.storage.IMessageSqlManager;
import cn.evsafen.app.ytx.ui.ConversationAdapter;
import cn.evsafen.app.ytx.ui.chatting.CCPListAdapter;
import cn.evsafen.app.ytx.ui.chatting.model.Conversation;

import com.caijia.adapterdelegate.delegate.LoadMoreDelegate;
import com.caijia.refreshlayout.RefreshLayout;

import java.util.List;

/**
 * Acts as the presenter's message view and as the refresh, load-more, item and adapter-callback
 * listener at once. Both the scroll listener and the refresh layout reach onLoadMore and onRefresh
 * on this same object.
 */
public class AccountMessageListActivity extends BaseActivity implements AccountView.AccountUserMessageView,
        RefreshLayout.OnRefreshListener, OnRecycleItemListener, LoadMoreDelegate.OnLoadMoreDelegateListener,
        CCPListAdapter.OnListAdapterCallBackListener {

    /**
     * SINGLE_TOP with CLEAR_TOP reuses an instance that is already on the back stack and finishes
     * the screens above it, so no second copy of the list is stacked.
     */
    public static void startActivity(Context context) {
        Intent i = new Intent(context, AccountMessageListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    @BindView(R.id.main_chatting_lv)
    ListView mainChattingLv;
    @BindView(R.id.tbar_account_message)
    Toolbar tbarAccountMessage;
    @BindView(R.id.refresh_layout)
    RefreshLayout layoutRefresh;
    @BindView(R.id.btn_all)
    Button btnAll;
    @BindView(R.id.btn_edit)
    Button btnEdit;
    @BindView(R.id.btn_select_all)
    Button btnSelectAll;
    @BindView(R.id.btn_delete)
    Button btnDelete;
    @BindView(R.id.tv_nav_cancel)
    TextView tvNavCancel;
    private ConversationAdapter mAdapter;
    private AccountPresenter presenter;
    /**
     * Page last requested, starting at 1. onProcessLogic, onRefresh and the mark-all-read callback
     * reset it to 1, and onLoadMore moves it forward by one.
     */
    public int pageNo;
    private boolean isLoadMore;
    /**
     * True only when the last response had a pagination whose getMore() is above zero. A null
     * response or a null pagination turns it off, which stops the scroll listener from asking for
     * more.
     */
    private boolean hasNextPage;

    /**
     * One confirmation dialog serves both mark-all-read and delete. Each button installs its own
     * listener before show(), so the most recent setOnClickListener decides what confirming does.
     */
    private CommonConfirmDialog commonConfirmDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_message_list;
    }

    @Override
    protected void onIntentExtras(@NonNull Bundle extras, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void onInitial(@Nullable Bundle savedInstanceState) {
        // Makes the status bar translucent and tinted, then pushes the toolbar down by the bar's
        // height so it is not drawn underneath it.
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setImmersiveStatusBar(this, R.color.colorPrimary);
        StatusBarUtil.addStatusBarHeightMarginTop(tbarAccountMessage);
        initView();
        registerReceiver(new String[]{"cn.evsafen.app.ytx.ACTION_SYNC_GROUP", "cn.evsafen.app.ytx.ACTION_SESSION_DEL"});
        layoutRefresh.setOnRefreshListener(this);
        // The presenter is created after initView, so onRefresh and onLoadMore check it for null
        // before building a request.
        presenter = new AccountPresenter(this);
        commonConfirmDialog = new CommonConfirmDialog(mContext, R.style.Dialog_full);
        Window dialogWaCoinWindow = commonConfirmDialog.getWindow();
        WindowManager.LayoutParams dialogWaCoinWindowLp = dialogWaCoinWindow.getAttributes();
        commonConfirmDialog.getWindow().setAttributes(dialogWaCoinWindowLp);
        dialogWaCoinWindow.setGravity(Gravity.CENTER);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        if (mainChattingLv != null) {
            mainChattingLv.setAdapter(null);
        }
        mainChattingLv.setDrawingCacheEnabled(false);
        mainChattingLv.setScrollingCacheEnabled(false);
        mainChattingLv.setOnItemClickListener(mItemClickListener);
        // As the footer of the paged lists does: the next page is asked for once the last row shows.
        mainChattingLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires many times during a fling, so dataLoadCompleted blocks further
                // requests until the current one answers. Example: 20 rows, first visible 15 and 5
                // visible gives 15+5 >= 20, so the next page is requested.
                if (dataLoadCompleted && hasNextPage && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    onLoadMore(null);
                }
            }
        });
        // The adapter gets the activity twice: as its Context and as the
        // OnListAdapterCallBackListener whose callback is empty here.
        mAdapter = new ConversationAdapter(this, this);
        mAdapter.setRecycleItemListener(this);
        mainChattingLv.setAdapter(mAdapter);
    }

    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mAdapter == null) {

                return;
            }

            // Click positions count header rows. With 1 header, a tap at position 3 maps to
            // adapter item 2, and taps on the header itself are ignored.
            int headerViewsCount = mainChattingLv.getHeaderViewsCount();
            if (position >= headerViewsCount) {
                int itemPosition = position - headerViewsCount;
                if (mAdapter == null || mAdapter.getItem(itemPosition) == null) {

                    return;
                }
                Conversation conversation = (Conversation) mAdapter.getItem(itemPosition);
                if (conversation.getMsgType() == 1000) {
                    // tip messages have no click action
                } else if (conversation.getMsgType() == ConversationSqlManager.MSG_TYPE_NOTICE) {

                    // A notice's contact id is expected to hold at least two comma-separated
                    // parts. The second part carries the resource id, and notices with fewer parts
                    // do nothing.
                    if (!TextUtils.isEmpty(conversation.getContactId())) {
                        String[] resIds = conversation.getContactId().split(",");
                        if (resIds.length > 1) {
                            // Stripping RESID_ turns "x,RESID_42" into 42. The part must be only
                            // digits after the strip for Integer.valueOf to parse it.
                            Integer resId = Integer.valueOf(resIds[1].replace("RESID_", ""));
                            if (!NumericUtil.isEmpty(resId)) {
                                // 102: question detail, 106: service log detail
                                switch (conversation.getBoxType()) {
                                    case 102:
                                        QuestionDetailActivity.startActivity(mContext, resId, false);
                                        break;
                                    case 106:
                                        AccountExpertServiceLogItemDetailActivity.startActivity(mContext, resId);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                } else {
                    // Every other message type opens the chat screen for the conversation's
                    // session id and user name.
                    CCPAppManager.startChattingAction(AccountMessageListActivity.this,
                            conversation.getSessionId(), conversation.getUsername());
                }
            }
        }
    };

    @Override
    protected void onProcessLogic(@Nullable Bundle savedInstanceState) {
        // The first load asks for page 1. dataLoadCompleted stays false until the answer arrives,
        // so scrolling cannot fire a second request meanwhile.
        dataLoadCompleted = false;
        pageNo = 1;
        presenter.getUserMessage(pageNo, Constant.PAGE_SIZE);
    }

    @Override
    public void onAccountUserMessage(AccountMessageList data) {
        // The request counts as finished even when the response is null or empty, so a later
        // refresh or scroll is not blocked.
        dataLoadCompleted = true;
        hasNextPage = data != null && data.getPagination() != null && data.getPagination().getMore() > 0;
        if (data != null && data.getData() != null
                && !data.getData().isEmpty()) {
            int dataSize = data.getData().size();
            for (int i = 0; i < dataSize; i++) {
                AccountMessage msg = data.getData().get(i);
                // A session id of 0 means no local conversation exists for this message, so one is
                // inserted. Messages that already have a session are skipped, so reloading a page
                // adds no second record for them.
                long sessionId = ConversationSqlManager.querySessionIdForByUserMessage(msg);
                if (sessionId == 0) {
                    // A failed insert is only logged, so one bad message does not stop the rest of
                    // the page from being stored.
                    try {
                        ConversationSqlManager.insertSessionRecordForByUserMessage(msg);
                    } catch (Exception e) {
                        LogUtil.e("onAccountUserMessage " + e.toString());
                    }
                }
            }
            // Only a non-empty page leads to notifyChange. An empty or null page leaves the list
            // as it was.
            mAdapter.notifyChange();
        }
    }

    @Override
    public void onRefresh() {
        // Starts again from page 1. Sessions already stored stay in place, because
        // onAccountUserMessage only inserts the missing ones.
        if (presenter != null) {
            pageNo = 1;
            isLoadMore = false;
            dataLoadCompleted = false;
            presenter.getUserMessage(pageNo, Constant.PAGE_SIZE);
        }
    }

    @Override
    public void onLoadMore(RecyclerView recyclerView) {
        if (presenter != null) {
            // The scroll listener calls this with null, and the RecyclerView argument is not read.
            // pageNo advances before the request, for example from 2 to 3.
            pageNo++;
            isLoadMore = true;
            dataLoadCompleted = false;
            presenter.getUserMessage(pageNo, Constant.PAGE_SIZE);
        }
    }

    @Override
    public void onLoadMoreClickRetry() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter watches the message store only while the screen is in front. The matching
        // unregister in onPause keeps observers from piling up across resumes.
        IMessageSqlManager.registerMsgObserver(mAdapter);
        mAdapter.notifyChange();
    }

    @Override
    public void onPause() {
        super.onPause();
        IMessageSqlManager.unregisterMsgObserver(mAdapter);
    }

    @OnClick({R.id.tv_nav_back, R.id.btn_edit, R.id.btn_all, R.id.btn_select_all, R.id.btn_delete, R.id.tv_nav_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_nav_back:
                finish();
                break;
            case R.id.btn_all:
                // Confirming sends the selected ids as read to the server and marks every local
                // session read at once, without waiting for the reply.
                commonConfirmDialog.setOnClickListener(() -> {
                    commonConfirmDialog.dismiss();
                    Ids ids = new Ids(NfbApplication.ids.getIds());
                    // Only after the server reports success is the selection cleared and page 1
                    // loaded again with dataLoadCompleted reset.
                    presenter.userMessageAllRead(ids, new PresenterCallbackImpl<Boolean>(this) {
                        @Override
                        public void onSuccess(Boolean data) {
                            super.onSuccess(data);
                            showToast("已读成功!");
                            NfbApplication.ids = new Ids();
                            dataLoadCompleted = false;
                            pageNo = 1;
                            presenter.getUserMessage(pageNo, Constant.PAGE_SIZE);
                        }
                    });
                    ConversationSqlManager.setChattingSessionAllRead();
                    mAdapter.notifyChange();
                });
                commonConfirmDialog.setContentText("确定全部标记已读吗？");
                commonConfirmDialog.show();
                break;
            case R.id.btn_edit:
                // Mode 1 is edit mode: the mark-all and edit buttons are hidden, and cancel,
                // select-all and delete are shown.
                NfbApplication.isSelect = 1;
                mAdapter.notifyChange();
                btnAll.setVisibility(View.GONE);
                btnEdit.setVisibility(View.GONE);
                tvNavCancel.setVisibility(View.VISIBLE);
                btnSelectAll.setVisibility(View.VISIBLE);
                btnDelete.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_nav_cancel:
                // Mode 0 leaves editing and empties the selection, then restores the normal
                // buttons.
                NfbApplication.isSelect = 0;
                NfbApplication.ids = new Ids();
                mAdapter.notifyChange();
                btnAll.setVisibility(View.VISIBLE);
                btnEdit.setVisibility(View.VISIBLE);
                tvNavCancel.setVisibility(View.GONE);
                btnSelectAll.setVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
                break;
            case R.id.btn_select_all:
                // Switches the shared mode to 2 and redraws. NfbApplication.ids itself is not
                // changed here.
                NfbApplication.isSelect = 2;
                mAdapter.notifyChange();
                break;
            case R.id.btn_delete:
                commonConfirmDialog.setOnClickListener(() -> {
                    commonConfirmDialog.dismiss();
                    // Confirming with nothing selected only shows a prompt, since the dialog is
                    // already dismissed by then.
                    if (NfbApplication.ids.isEmpty()) {
                        showToast("请先选择消息");
                        return;
                    } else {
                        List<Object> idsList = NfbApplication.ids.getIds();
                        Ids ids = new Ids(idsList);
                        presenter.userMessageRemove(ids, new PresenterCallbackImpl<Boolean>(this) {
                            @Override
                            public void onSuccess(Boolean data) {
                                super.onSuccess(data);
                            }
                        });
                        // Each selected id is treated as a session id and its chat messages are
                        // deleted locally. This happens right after the remove request is sent,
                        // not in its callback.
                        int idsSize = idsList.size();
                        for (int i = 0; i < idsSize; i++) {
                            String sessionId = idsList.get(i).toString();
                            IMessageSqlManager.deleteChattingMessage(sessionId);
                        }
                        showToast("删除成功!");
                        // The selection is emptied so the next delete starts with nothing ticked.
                        NfbApplication.ids = new Ids();
                        mAdapter.notifyChange();
                    }
                });
                commonConfirmDialog.setContentText("是否确定删除？");
                commonConfirmDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen ends its selection, so no ticked id is sent later by another screen.
        NfbApplication.isSelect = 0;
        NfbApplication.ids = new Ids();
    }

    @Override
    public void OnListAdapterCallBack() {
    }

    @Override
    public void onRecycleItemClick(View v, Object o) {
        switch (v.getId()) {

        }
    }
}
