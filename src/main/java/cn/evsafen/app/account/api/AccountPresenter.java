/*
 * Connects the account screens to AccountModel's requests, and does so in two ways. In the first,
 * a method builds a PresenterCallbackImpl whose onSuccess runs the base handling, then casts
 * either the inherited baseView or the inherited context to one AccountView interface and passes
 * the result to it. In the second, a method hands the caller's own callback straight to the model
 * and touches no view at all. Many methods send nothing when baseView is null. Every request in
 * this class goes through the single model field.
 */
package cn.evsafen.app.account.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.evsafen.app.account.entities.FeedbackRecord;
import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.account.model.AccountLogin;
import cn.evsafen.app.account.model.AccountMessage;
import cn.evsafen.app.account.model.AccountMessageList;
import cn.evsafen.app.account.model.AccountRegister;
import cn.evsafen.app.account.model.ExpertBecome;
import cn.evsafen.app.account.model.OrderList;
import cn.evsafen.app.account.model.ServiceEvaluate;
import cn.evsafen.app.account.model.ServiceOrderCount;
import cn.evsafen.app.account.model.ServiceOrderDetail;
import cn.evsafen.app.account.model.ServiceRecordCreate;
import cn.evsafen.app.account.model.ServiceRecordDetail;
import cn.evsafen.app.account.model.ServiceRecordDetailList;
import cn.evsafen.app.account.model.ServiceRecordList;
import cn.evsafen.app.account.model.ServiceUserDetail;
import cn.evsafen.app.account.model.UserBankCard;
import cn.evsafen.app.account.model.UserDetail;
import cn.evsafen.app.account.model.UserEdit;
import cn.evsafen.app.account.model.UserFollowsList;
import cn.evsafen.app.account.model.UserWallet;
import cn.evsafen.app.account.model.UserWithdraw;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.model.CommonGoldIncome;
import cn.evsafen.app.common.model.Ids;
import cn.evsafen.app.common.model.Upload;
import cn.evsafen.app.common.net.BasePresenter;
import cn.evsafen.app.common.net.BaseView;
import cn.evsafen.app.knowhow.model.KnowhowList;
import cn.evsafen.app.question.model.QuestionList;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class AccountPresenter extends BasePresenter {
    /**
     * Created with the presenter and never reassigned in this class, so all requests from one
     * presenter share this model instance.
     */
    private AccountModel model = new AccountModel();

    /**
     * Takes no view; every method below guarded by baseView != null returns without sending a
     * request while baseView is null.
     */
    public AccountPresenter(Context context) {
        super(context);
    }

    /**
     * The view given here is handed to each PresenterCallbackImpl built below and is the object
     * that several onSuccess handlers cast. It must therefore implement the AccountView interface
     * that the called method expects.
     */
    public AccountPresenter(@NonNull Context context, @NonNull BaseView baseView) {
        super(context, baseView);
    }

    /**
     * Loads one page of messages, with pageNo and pageSize passed through unchanged. Unlike the
     * login methods, it has no baseView guard, so the request is sent even when no view was given.
     */
    public void getUserMessage(int pageNo, int pageSize) {
            model.getUserMessage(pageNo, pageSize, new PresenterCallbackImpl<AccountMessageList>(baseView) {
                @Override
                public void onSuccess(AccountMessageList result) {
                    // The base callback's success handling runs before the screen sees the data,
                    // and every handler in this class keeps that order.
                    super.onSuccess(result);
                    // AccountUserMessageView does not extend BaseView, so baseView must implement
                    // both. The cast runs only when a response arrives, and a mismatch then throws
                    // ClassCastException.
                    AccountView.AccountUserMessageView view = (AccountView.AccountUserMessageView) AccountPresenter.this.baseView;
                    if (view != null) {
                        view.onAccountUserMessage(result);
                    }
                }
            });
    }


    /**
     * Pass-through: the caller's callback receives the Boolean result directly, with no view
     * dispatch and no baseView check.
     */
    public void userMessageAllRead(Ids ids, @Nonnull PresenterCallbackImpl<Boolean> callback) {
        model.userMessageAllRead(ids, callback);
    }

    /**
     * Same pass-through shape as userMessageAllRead, taking the same Ids argument.
     */
    public void userMessageRemove(Ids ids, @Nonnull PresenterCallbackImpl<Boolean> callback) {
        model.userMessageRemove(ids, callback);
    }

    public void updateMessageRead(List<AccountMessage> msgs){
        if (model != null && baseView == null){

        }
    }

    /**
     * 执行登录过程
     *
     * @param accountLogin 登录账号
     */
    public void phoneLogin(AccountLogin accountLogin) {
        // Guarded: with no baseView the login request is never sent and nothing is reported.
        if (baseView != null) {
            model.phoneLogin(accountLogin, new PresenterCallbackImpl<AccountInfo>(baseView) {
                @Override
                public void onSuccess(AccountInfo data) {
                    super.onSuccess(data);
                    // The result goes to the context rather than baseView, so the Context given to
                    // the constructor must itself implement UserLoginView. The null check only
                    // covers a null context.
                    AccountView.UserLoginView view = (AccountView.UserLoginView) AccountPresenter.this.context;
                    if (view != null) {
                        view.onUserLoginView(data);
                    }
                }
            });
        }
    }

    /**
     * 登录发送短信验证码
     *
     * @param nationCode 国家代码
     * @param phone      手机号码
     */
    public void sendLoginCode(Integer nationCode, String phone) {
        if (baseView != null) {
            // Login, registration and forget-password codes all use model.sendCode and differ only
            // in the type argument: 1 here, 2 in sendRegistCode and 3 in sendForgetPasswordCode.
            model.sendCode(nationCode, phone, 1, new PresenterCallbackImpl<String>(baseView) {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    // Uses the same interface as phoneLogin, so the context receives both the code
                    // result and the later login result.
                    AccountView.UserLoginView view = (AccountView.UserLoginView) AccountPresenter.this.context;
                    if (view != null) {
                        view.onSendCodeView(data);
                    }
                }
            });
        }
    }

    /**
     * 注册发送短信验证码
     *
     * @param nationCode 国家代码
     * @param phone      手机号码
     */
    public void sendRegistCode(Integer nationCode, String phone) {
        if (baseView != null) {
            model.sendCode(nationCode, phone, 2, new PresenterCallbackImpl<String>(baseView) {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    // The registration screen is the context, which must implement RegistView both
                    // for this call and for phoneRegist.
                    AccountView.RegistView view = (AccountView.RegistView) AccountPresenter.this.context;
                    if (view != null) {
                        view.onSendCodeView(data);
                    }
                }
            });
        }
    }

    /**
     * 执行注册过程
     *
     * @param accountRegister 注册对象
     */
    public void phoneRegist(AccountRegister accountRegister) {
        if (baseView != null) {
            model.phoneRegist(accountRegister, new PresenterCallbackImpl<AccountInfo>(baseView) {
                @Override
                public void onSuccess(AccountInfo data) {
                    super.onSuccess(data);
                    // Sent to onPhoneRegistView, while the code-sent result above goes to
                    // onSendCodeView on the same RegistView.
                    AccountView.RegistView view = (AccountView.RegistView) AccountPresenter.this.context;
                    if (view != null) {
                        view.onPhoneRegistView(data);
                    }
                }
            });
        }
    }

    /**
     * 忘记密码发送短信验证码
     *
     * @param nationCode 国家代码
     * @param phone      手机号码
     */
    public void sendForgetPasswordCode(Integer nationCode, String phone) {
        if (baseView != null) {
            model.sendCode(nationCode, phone, 3, new PresenterCallbackImpl<String>(baseView) {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    // The context must implement ForgetPasswordView. The next step, resetPassword,
                    // does not use that interface and reports through the caller's callback.
                    AccountView.ForgetPasswordView view = (AccountView.ForgetPasswordView) AccountPresenter.this.context;
                    if (view != null) {
                        view.onSendCodeView(data);
                    }
                }
            });
        }
    }

    /**
     * 执行重置密码过程
     *
     * @param phone    电话号码
     * @param code     短信验证码
     * @param password 重置后的密码
     */
    public void resetPassword(String phone, String code, String password, @Nullable PresenterCallbackImpl<Boolean> callback) {
        // Unlike the send-code step, the outcome reaches only the passed callback, which may be
        // null and is forwarded as is.
        if (baseView != null) {
            model.resetPassword(phone, code, password, callback);
        }
    }

    /**
     * 登录发送图片验证码
     *
     * @param phone 手机号码
     */
    public void sendLoginImageCode(int type, String phone) {
        if (baseView != null) {
            // Calls sendImageCode with 2 as its first argument and the phone number.
            model.sendImageCode(2, phone, new PresenterCallbackImpl<String>(baseView) {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    // The image-code result goes to onSendImageCodeView on the context, cast to
                    // UserLoginView like the other login steps.
                    AccountView.UserLoginView view = (AccountView.UserLoginView) AccountPresenter.this.context;
                    if (view != null) {
                        view.onSendImageCodeView(data);
                    }
                }
            });
        }
    }

    /**
     * Two overloads exist. This one pushes the detail to baseView as an AccountUserInfoView, and
     * the overload below gives it to a callback supplied by the caller.
     */
    public void getUserDetail() {
        if (baseView != null) {
            // The callback is built with a second argument of false, as in getOrderPageData and
            // getExpertAlreadyAnswerPageData.
            model.getUserDetail(new PresenterCallbackImpl<UserDetail>(baseView, false) {
                @Override
                public void onSuccess(UserDetail data) {
                    super.onSuccess(data);
                    AccountView.AccountUserInfoView view = (AccountView.AccountUserInfoView) AccountPresenter.this.baseView;
                    if (view != null) {
                        view.onUserDetailData(data);
                    }
                }
            });
        }
    }

    /**
     * 查询当前用户信息
     */
    public void getUserDetail(@Nullable PresenterCallbackImpl<UserDetail> callback) {
        if (baseView != null) {
            model.getUserDetail(callback);
        }
    }

    /**
     * IM注册
     */
    public void imRegister(@Nullable PresenterCallbackImpl<AccountInfo> callback) {
        // imRegister through uploadPhoto all share one shape: they do nothing when baseView is
        // null, and otherwise forward their arguments and the caller's nullable callback
        // unchanged.
        if (baseView != null) {
            model.imRegister(callback);
        }
    }

    /**
     * 保存用户信息
     *
     * @param userEdit 用户信息
     */
    public void saveUserInfo(UserEdit userEdit, @Nullable PresenterCallbackImpl<Boolean> callback) {
        if (baseView != null) {
            model.saveUserInfo(userEdit, callback);
        }
    }

    /**
     * 设置密码
     */
    public void setPassword(String password, @Nullable PresenterCallbackImpl<Boolean> callback) {
        if (baseView != null) {
            model.setPassword(password, callback);
        }
    }

    /**
     * 保存专家成为信息
     *
     * @param expertBecome 专家成为信息
     */
    public void saveExpertBecome(ExpertBecome expertBecome, @Nullable PresenterCallbackImpl<Boolean> callback) {
        if (baseView != null) {
            model.saveExpertBecome(expertBecome, callback);
        }
    }

    /**
     * 视频客服状态保存
     *
     * @param status true/false
     */
    public void videoServerStatus(boolean status, @Nullable PresenterCallbackImpl<Boolean> callback) {
        if (baseView != null) {
            model.videoServerStatus(status, callback);
        }
    }

    /**
     * 上传用户头像
     *
     * @param file 头像文件
     */
    public void uploadAvatar(File file, @Nullable PresenterCallbackImpl<Upload> callback) {
        if (baseView != null) {
            model.uploadAvatar(file, callback);
        }
    }

    /**
     * 上传用户照片
     *
     * @param file 照片文件
     */
    public void uploadPhoto(File file, @Nullable PresenterCallbackImpl<Upload> callback) {
        if (baseView != null) {
            model.uploadPhoto(file, callback);
        }
    }

    /**
     * The target view is a parameter, so neither context nor baseView has to implement
     * FeedbackView. baseView is still handed to the callback.
     */
    public void commitFeedback(String msg, AccountView.FeedbackView view) {
        if (model != null) {
            model.commitFeedback(msg, new PresenterCallbackImpl<FeedbackRecord>(baseView) {
                @Override
                public void onSuccess(FeedbackRecord result) {
                    super.onSuccess(result);
                    if (view != null) {
                        // Only result.getData() is passed on, which fits the boolean parameter of
                        // onFeedback.
                        view.onFeedback(result.getData());
                    }
                }
            });
        }
    }

    /**
     * Follows and fans (the next method) take the same filters and report to the same
     * UserFollowsView.onLoadPageData, so one screen can show either list.
     */
    public void getFollowsPageList(String regionIds, Integer industryTypeId, Integer catId, String keyword, int pageNo, int pageSize) {
        model.getFollowsPageList(regionIds, industryTypeId, catId, keyword, pageNo, pageSize, new PresenterCallbackImpl<UserFollowsList>(baseView) {
            @Override
            public void onSuccess(UserFollowsList result) {
                super.onSuccess(result);
                AccountView.UserFollowsView view = (AccountView.UserFollowsView) AccountPresenter.this.baseView;
                if (view != null) {
                    view.onLoadPageData(result);
                }
            }
        });
    }

    public void getFansPageList(String regionIds, Integer industryTypeId, Integer catId, String keyword, int pageNo, int pageSize) {
        model.getFansPageList(regionIds, industryTypeId, catId, keyword, pageNo, pageSize, new PresenterCallbackImpl<UserFollowsList>(baseView) {
            @Override
            public void onSuccess(UserFollowsList result) {
                super.onSuccess(result);
                AccountView.UserFollowsView view = (AccountView.UserFollowsView) AccountPresenter.this.baseView;
                if (view != null) {
                    view.onLoadPageData(result);
                }
            }
        });
    }

    /**
     * Pages orders filtered by isExpert and type, and delivers them to baseView as an
     * AccountOrderView. There is no baseView guard.
     */
    public void getOrderPageData(Boolean isExpert, int type, int pageNo, int pageSize) {
        model.getOrderPageData(isExpert, type, pageNo, pageSize, new PresenterCallbackImpl<OrderList>(baseView, false) {
            @Override
            public void onSuccess(OrderList data) {
                super.onSuccess(data);
                AccountView.AccountOrderView view = (AccountView.AccountOrderView) AccountPresenter.this.baseView;
                if (view != null) {
                    view.onLoadPageData(data);
                }
            }
        });
    }

    /**
     * No baseView guard; the count goes only to the caller's callback.
     */
    public void getServiceOrderCount(Boolean isExpert, @Nullable PresenterCallbackImpl<ServiceOrderCount> callback) {
        model.getServiceOrderCount(isExpert, callback);
    }

    /**
     * The detail methods here, getServiceRecordDetail and getServiceUserDetail take their view
     * from context, while the page-list methods use baseView. A detail screen must therefore be
     * the Context itself and implement the detail interface.
     */
    public void getServiceOrderDetail(int id) {
        model.getServiceOrderDetail(id, new PresenterCallbackImpl<ServiceOrderDetail>(baseView) {
            @Override
            public void onSuccess(ServiceOrderDetail data) {
                super.onSuccess(data);
                AccountView.AccountOrderDetailView view = (AccountView.AccountOrderDetailView) AccountPresenter.this.context;
                if (view != null) {
                    view.onDetailData(data);
                }
            }
        });
    }

    /**
     * Knowhow favorites and question favorites (the next method) differ only in the list type and
     * the view interface that receives it.
     */
    public void getFavoriteKnowhowPageList(String keyword, int pageNo, int pageSize) {
        model.getFavoriteKnowhowPageList(keyword, pageNo, pageSize, new PresenterCallbackImpl<KnowhowList>(baseView) {
            @Override
            public void onSuccess(KnowhowList result) {
                super.onSuccess(result);
                AccountView.AccountFavoriteKnowhow view = (AccountView.AccountFavoriteKnowhow) AccountPresenter.this.baseView;
                if (view != null) {
                    view.onLoadPageData(result);
                }
            }
        });
    }

    public void getFavoriteQuestionPageList(String keyword, int pageNo, int pageSize) {
        model.getFavoriteQuestionPageList(keyword, pageNo, pageSize, new PresenterCallbackImpl<QuestionList>(baseView) {
            @Override
            public void onSuccess(QuestionList result) {
                super.onSuccess(result);
                AccountView.AccountFavoriteQuestion view = (AccountView.AccountFavoriteQuestion) AccountPresenter.this.baseView;
                if (view != null) {
                    view.onLoadPageData(result);
                }
            }
        });
    }

    /**
     * User and expert service-record lists (the next method) both report to
     * AccountServiceRecordListView, so one screen can host either list. Only the model method
     * differs.
     */
    public void getServiceRecordPageList(String keyword, int pageNo, int pageSize) {
        model.getServiceRecordPageList(keyword, pageNo, pageSize, new PresenterCallbackImpl<ServiceRecordList>(baseView) {
            @Override
            public void onSuccess(ServiceRecordList result) {
                super.onSuccess(result);
                AccountView.AccountServiceRecordListView view = (AccountView.AccountServiceRecordListView) AccountPresenter.this.baseView;
                if (view != null) {
                    view.onLoadPageData(result);
                }
            }
        });
    }

    public void getExpertServiceRecordPageList(String keyword, int pageNo, int pageSize) {
        model.getExpertServiceRecordPageList(keyword, pageNo, pageSize, new PresenterCallbackImpl<ServiceRecordList>(baseView) {
            @Override
            public void onSuccess(ServiceRecordList result) {
                super.onSuccess(result);
                AccountView.AccountServiceRecordListView view = (AccountView.AccountServiceRecordListView) AccountPresenter.this.baseView;
                if (view != null) {
                    view.onLoadPageData(result);
                }
            }
        });
    }

    public void getServiceRecordDetail(int id) {
        model.getServiceRecordDetail(id, new PresenterCallbackImpl<ServiceRecordDetail>(baseView) {
            @Override
            public void onSuccess(ServiceRecordDetail data) {
                super.onSuccess(data);
                AccountView.AccountServiceRecordDetailView view = (AccountView.AccountServiceRecordDetailView) AccountPresenter.this.context;
                if (view != null) {
                    view.onDetailData(data);
                }
            }
        });
    }

    public void serviceRecordCreate(ServiceRecordCreate entity, @Nonnull PresenterCallbackImpl<CommonGoldIncome> callback) {
        model.serviceRecordCreate(entity, callback);
    }

    /**
     * Like serviceRecordCreate, there is no view dispatch and no baseView check, and the saved
     * ServiceEvaluate comes back only through the callback.
     */
    public void serviceEvaluateCreate(ServiceEvaluate entity, @Nonnull PresenterCallbackImpl<ServiceEvaluate> callback) {
        model.serviceEvaluateCreate(entity, callback);
    }

    /**
     * Sends the detail to context cast to AccountServiceUserDetailView. The matching record list
     * arrives through baseView in getServiceRecordDetailPageList.
     */
    public void getServiceUserDetail(int id) {
        model.getServiceUserDetail(id, new PresenterCallbackImpl<ServiceUserDetail>(baseView) {
            @Override
            public void onSuccess(ServiceUserDetail data) {
                super.onSuccess(data);
                AccountView.AccountServiceUserDetailView view = (AccountView.AccountServiceUserDetailView) AccountPresenter.this.context;
                if (view != null) {
                    view.onDetailData(data);
                }
            }
        });
    }

    public void getServiceRecordDetailPageList(Integer userId, Integer expertId, int pageNo, int pageSize) {
        model.getServiceRecordDetailPageList(userId, expertId, pageNo, pageSize, new PresenterCallbackImpl<ServiceRecordDetailList>(baseView) {
            @Override
            public void onSuccess(ServiceRecordDetailList result) {
                super.onSuccess(result);
                // This cast targets the same interface as getServiceUserDetail but uses baseView,
                // so a screen that is both the context and the baseView receives both results.
                AccountView.AccountServiceUserDetailView view = (AccountView.AccountServiceUserDetailView) AccountPresenter.this.baseView;
                if (view != null) {
                    view.onServiceRecordDetailList(result);
                }
            }
        });
    }

    /**
     * Pages the questions returned for expertId and delivers them to baseView as an
     * AlreadyAnswerView.
     */
    public void getExpertAlreadyAnswerPageData(Integer expertId, int pageNo, int pageSize) {
        model.getExpertAlreadyAnswerPageData(expertId, pageNo, pageSize, new PresenterCallbackImpl<QuestionList>(baseView,false) {
            @Override
            public void onSuccess(QuestionList data) {
                super.onSuccess(data);
                AccountView.AlreadyAnswerView view = (AccountView.AlreadyAnswerView) AccountPresenter.this.baseView;
                if (view != null) {
                    view.onLoadPageData(data);
                }
            }
        });
    }

    /**
     * The wallet, exchange, bank-card, withdrawal and info-collect methods from here to the end
     * are guarded pass-throughs, like imRegister.
     */
    public void getUserWallet(boolean isBankCard, @Nullable PresenterCallbackImpl<UserWallet> callback) {
        if (baseView != null) {
            model.getUserWallet(isBankCard, callback);
        }
    }

    public void goldCoinExchange(int id, @Nullable PresenterCallbackImpl<Boolean> callback) {
        if (baseView != null) {
            model.goldCoinExchange(id, callback);
        }
    }

    public void userBankCardCreate(UserBankCard userBankCard, @Nullable PresenterCallbackImpl<UserBankCard> callback) {
        if (baseView != null) {
            model.userBankCardCreate(userBankCard, callback);
        }
    }

    public void userWithdrawCreate(UserWithdraw userWithdraw, @Nullable PresenterCallbackImpl<Boolean> callback) {
        if (baseView != null) {
            model.userWithdrawCreate(userWithdraw, callback);
        }
    }

    /**
     * The map is forwarded unchanged; this class adds no keys and checks none. The same holds for
     * userInfoCollectUpdate.
     */
    public void userInfoCollectCreate(Map<String,String> params, @Nullable PresenterCallbackImpl<Boolean> callback) {
        if (baseView != null) {
            model.userInfoCollectCreate(params, callback);
        }
    }

    public void userInfoCollectUpdate(Map<String,String> params, @Nullable PresenterCallbackImpl<Boolean> callback) {
        if (baseView != null) {
            model.userInfoCollectUpdate(params, callback);
        }
    }

    public void userInfoCollectRemove(Ids ids, @Nullable PresenterCallbackImpl<Boolean> callback) {
        if (baseView != null) {
            model.userInfoCollectRemove(ids, callback);
        }
    }
}
