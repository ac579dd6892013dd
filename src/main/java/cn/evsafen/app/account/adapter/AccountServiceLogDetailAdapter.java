/*
 * Builds the adapter for a service log detail screen that mixes several row kinds. Five delegates
 * are registered: expert, user, tel/video, question and answer. Each delegate claims its own item
 * class through isForViewType. The context and the single click listener are shared by the
 * tel/video, question and answer delegates.
 */
package cn.evsafen.app.account.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.evsafen.app.account.adapter.delegate.AccountServiceLogDetailAnswerDelegate;
import cn.evsafen.app.account.adapter.delegate.AccountServiceLogDetailQuestionDelegate;
import cn.evsafen.app.account.adapter.delegate.AccountServiceLogDetailTelVideoDelegate;
import cn.evsafen.app.account.adapter.delegate.AccountUserListItemDelegate;
import com.caijia.adapterdelegate.LoadMoreDelegationAdapter;
import cn.evsafen.app.common.adapter.listener.OnRecycleItemListener;
import cn.evsafen.app.home.adapter.delegate.ExpertListItemDelegate;

public class AccountServiceLogDetailAdapter extends LoadMoreDelegationAdapter {

	public AccountServiceLogDetailAdapter(Context context, @Nullable OnRecycleItemListener clickListener,boolean isExpert) {
		// Unlike the other account adapters, this one passes false and no load-more listener to
		// the superclass.
		super(false,null);
		delegateManager.addDelegate(new ExpertListItemDelegate());
		delegateManager.addDelegate(new AccountUserListItemDelegate());
		delegateManager.addDelegate(new AccountServiceLogDetailTelVideoDelegate(context, clickListener));
		AccountServiceLogDetailQuestionDelegate accountServiceLogDetailQuestionDelegate = new AccountServiceLogDetailQuestionDelegate(context, clickListener);
		// isExpert is applied with setExpert after construction, before registration. The answer
		// delegate reads it on every bind to choose its title text.
		accountServiceLogDetailQuestionDelegate.setExpert(isExpert);
		delegateManager.addDelegate(accountServiceLogDetailQuestionDelegate);
		AccountServiceLogDetailAnswerDelegate accountServiceLogDetailAnswerDelegate = new AccountServiceLogDetailAnswerDelegate(context, clickListener);
		accountServiceLogDetailAnswerDelegate.setExpert(isExpert);
		delegateManager.addDelegate(accountServiceLogDetailAnswerDelegate);
	}
}
