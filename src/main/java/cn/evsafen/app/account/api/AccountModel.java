/*
 * Wraps the account endpoints of AccountApi so that each one runs as a background task and reports
 * to a presenter callback. Every method follows the same path. A Callable builds the Call from the
 * shared apiService and turns it into text with the inherited getResponse. A new NetThreadHelper
 * runs that task and is told which entity class the text maps to. An ApiCallbackImpl subclass then
 * gets the entity in onSuccess and passes a result on: a model converted by PojoConvertUtil from
 * the whole entity (paged lists) or from its getData() payload (single records), or just the
 * success flag or message of a ResponseEntity.
 */
package cn.evsafen.app.account.api;

import android.support.annotation.Nullable;

import cn.evsafen.app.account.entities.AccountChoicegGatherAccountAddEntity;
import cn.evsafen.app.account.entities.AccountUserMessageEntity;
import cn.evsafen.app.account.entities.FeedbackRecord;
import cn.evsafen.app.account.entities.LoginEntity;
import cn.evsafen.app.account.entities.OrderListEntity;
import cn.evsafen.app.account.entities.ServiceEvaluateEntity;
import cn.evsafen.app.account.entities.ServiceOrderCountEntity;
import cn.evsafen.app.account.entities.ServiceOrderDetailEntity;
import cn.evsafen.app.account.entities.ServiceRecordDetailEntity;
import cn.evsafen.app.account.entities.ServiceRecordDetailListEntity;
import cn.evsafen.app.account.entities.ServiceRecordListEntity;
import cn.evsafen.app.account.entities.ServiceUserDetailEntity;
import cn.evsafen.app.account.entities.UserDetailEntity;
import cn.evsafen.app.account.entities.UserFollowsEntity;
import cn.evsafen.app.account.entities.UserWalletEntity;
import cn.evsafen.app.account.model.AccountInfo;
import cn.evsafen.app.account.model.AccountLogin;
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
import cn.evsafen.app.common.callback.ApiCallbackImpl;
import cn.evsafen.app.common.callback.PresenterCallbackImpl;
import cn.evsafen.app.common.entities.CommonGoldIncomeEntity;
import cn.evsafen.app.common.entities.ResponseEntity;
import cn.evsafen.app.common.entities.UploadEntity;
import cn.evsafen.app.common.model.CommonGoldIncome;
import cn.evsafen.app.common.model.Ids;
import cn.evsafen.app.common.model.Upload;
import cn.evsafen.app.common.net.BaseModel;
import cn.evsafen.app.common.net.NetClientManager;
import cn.evsafen.app.common.net.NetThreadHelper;
import cn.evsafen.app.common.util.PojoConvertUtil;
import cn.evsafen.app.knowhow.entities.KnowhowListEntity;
import cn.evsafen.app.knowhow.model.KnowhowList;
import cn.evsafen.app.question.entities.QuestionListEntity;
import cn.evsafen.app.question.model.QuestionList;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.annotation.Nonnull;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * No method here returns a value. Each outcome reaches the caller only through the
 * PresenterCallbackImpl it passes in, and the only state shared between the methods is the
 * apiService field.
 */
public class AccountModel extends BaseModel {

    /**
     * Implementation of AccountApi that every request in this class goes through. It is assigned
     * once in the constructor and never reassigned, so all methods of one instance use the same
     * object.
     */
    private AccountApi apiService;

    /**
     * Package-private, so only code in cn.evsafen.app.account.api can create this model. Each
     * instance asks NetClientManager.getInstance() to create its AccountApi implementation.
     */
    AccountModel() {
        apiService = NetClientManager.getInstance().create(AccountApi.class);
    }

    /**
     * 消息列表
     *
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void getUserMessage(int pageNo, int pageSize, @Nullable final PresenterCallbackImpl<AccountMessageList> callback) {
        // A null callback skips the whole method, so no request is sent when nothing would receive
        // the result. The other methods that test callback use the same guard.
        if (callback != null) {
            // The Call is created inside the lambda, so nothing is requested until NetThreadHelper
            // runs the task. The text that getResponse returns is what execute is then asked to
            // read as the entity class given to it.
            Callable<String> callable = () -> {
                // pageNo and pageSize are handed to the API unchanged, and nothing here checks
                // their range or sign.
                Call<String> call = apiService.getAccountUserMessage(pageNo, pageSize);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(AccountUserMessageEntity.class, new ApiCallbackImpl<AccountUserMessageEntity>(callback) {
                        @Override
                        public void onSuccess(AccountUserMessageEntity result) {
                            // The whole entity is converted, not a getData() payload, so
                            // AccountMessageList is filled from the top-level fields of the reply.
                            // This is how all paged lists in this class are handled. The
                            // single-record methods below convert getData() instead.
                            AccountMessageList data = PojoConvertUtil.convertPojo(result, AccountMessageList.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    /**
     * Sends the given Ids to userMessageAllRead. The presenter learns only the boolean isSuccess()
     * of the reply, and any payload is discarded.
     */
    public void userMessageAllRead(Ids ids, @Nullable final PresenterCallbackImpl<Boolean> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.userMessageAllRead(ids);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                        @Override
                        public void onSuccess(ResponseEntity result) {
                            // A true value here reflects ResponseEntity.isSuccess() and nothing
                            // else. The other fields of the reply never reach the presenter.
                            callback.onSuccess(result.isSuccess());
                        }
                    });
        }
    }

    /**
     * Same shape as userMessageAllRead, but it calls userMessageRemove. With a null callback the
     * Ids are never sent.
     */
    public void userMessageRemove(Ids ids, @Nullable final PresenterCallbackImpl<Boolean> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.userMessageRemove(ids);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                        @Override
                        public void onSuccess(ResponseEntity result) {
                            callback.onSuccess(result.isSuccess());
                        }
                    });
        }
    }

    /**
     * getFieldMap() is called inside the task, so the form is read when the task runs rather than
     * when this method is called. Changes made to accountLogin in between are what get sent.
     */
    void phoneLogin(AccountLogin accountLogin, @Nullable final PresenterCallbackImpl<AccountInfo> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.phoneLogin(accountLogin.getFieldMap());
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(LoginEntity.class, new ApiCallbackImpl<LoginEntity>(callback) {
                    @Override
                    public void onSuccess(LoginEntity result) {
                        // accountInfo starts as null so that a conversion that fails part way
                        // still leaves a defined value to hand to the presenter.
                        AccountInfo accountInfo = null;
                        try {
                            // The user object and the token arrive as separate fields under
                            // getData(). The token is copied onto the converted AccountInfo so the
                            // presenter gets one object with both. Example: data holding user U
                            // and token T yields an AccountInfo built from U whose token is T.
                            accountInfo = PojoConvertUtil.convertPojo(result.getData().getUser(), AccountInfo.class);
                            // The token is set only when conversion produced an object; a null
                            // result skips it rather than failing.
                            if (accountInfo != null) {
                                accountInfo.setToken(result.getData().getToken());
                            }
                        } catch (Exception ex) {
                            // Any exception, such as getData() returning null, is only printed
                            // here. Control then falls through to onSuccess with whatever
                            // accountInfo holds, which is null if conversion did not finish.
                            ex.printStackTrace();
                        }
                        // onSuccess is always called once the entity arrives, even when the user
                        // data could not be converted. A null argument therefore means the reply
                        // could not be turned into an AccountInfo.
                        callback.onSuccess(accountInfo);
                    }
                });
    }

    /**
     * Requests a verification code. The form map is built inside the task from the captured
     * parameters, so it is created fresh each time the task runs.
     */
    void sendCode(Integer nationCode, String phone, int type, @Nullable final PresenterCallbackImpl<String> callback) {
        Callable<String> callable = () -> {
            Map<String, String> map = new HashMap<>();
            // Every value is sent as text through String.valueOf, so a type of 3 goes out as "3".
            // The map keys type, phone and nationCode are the form field names the API receives.
            map.put("type", String.valueOf(type));
            map.put("phone", phone);
            map.put("nationCode", String.valueOf(nationCode));

            // The map is sent as a whole to apiService.sendCode. Its insertion order does not
            // matter, because HashMap keeps no order.
            Call<String> call = apiService.sendCode(map);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                    @Override
                    public void onSuccess(ResponseEntity result) {
                        // The presenter receives getMessage() of the reply rather than the success
                        // flag, so the text the server returns is what the caller sees.
                        callback.onSuccess(result.getMessage());
                    }
                });
    }

    /**
     * Posts the whole AccountRegister object and handles the reply exactly like phoneLogin: user
     * and token are merged into one AccountInfo.
     */
    void phoneRegist(AccountRegister accountRegister, @Nullable final PresenterCallbackImpl<AccountInfo> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.phoneRegister(accountRegister);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(LoginEntity.class, new ApiCallbackImpl<LoginEntity>(callback) {
                    @Override
                    public void onSuccess(LoginEntity result) {
                        AccountInfo accountInfo = null;
                        try {
                            // Same extraction as the login path: the user under getData() becomes
                            // an AccountInfo, and the token next to it is copied on afterwards.
                            accountInfo = PojoConvertUtil.convertPojo(result.getData().getUser(), AccountInfo.class);
                            if (accountInfo != null) {
                                accountInfo.setToken(result.getData().getToken());
                            }
                        } catch (Exception ex) {
                            // Conversion errors are printed and swallowed here too, so the
                            // presenter may receive a null AccountInfo in onSuccess.
                            ex.printStackTrace();
                        }
                        callback.onSuccess(accountInfo);
                    }
                });
    }

    /**
     * phone, code and password are sent as one form map built when the task runs. The only result
     * the caller gets back is the success flag.
     */
    void resetPassword(String phone, String code, String password, @Nullable final PresenterCallbackImpl<Boolean> callback) {
        Callable<String> callable = () -> {
            Map<String, String> map = new HashMap<>();
            map.put("phone", phone);
            map.put("code", code);
            map.put("password", password);

            // The three values are passed exactly as given. Nothing here checks that the code or
            // password is non-empty.
            Call<String> call = apiService.resetPassword(map);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                    @Override
                    public void onSuccess(ResponseEntity result) {
                        callback.onSuccess(result.isSuccess());
                    }
                });
    }


    /**
     * Unlike sendCode, type and phone are passed as separate arguments rather than as a map. As
     * with sendCode, the presenter receives the message text of the reply.
     */
    void sendImageCode(int type, String phone, @Nullable final PresenterCallbackImpl<String> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.sendImageCode(type, phone);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                    @Override
                    public void onSuccess(ResponseEntity result) {
                        callback.onSuccess(result.getMessage());
                    }
                });
    }

    /**
     * The only method here that hands the parsed entity straight to the presenter, with no
     * PojoConvertUtil step in between. A null callback sends nothing.
     */
    void commitFeedback(String msg, @Nullable final PresenterCallbackImpl<FeedbackRecord> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                // The first argument is the fixed string "1" on every call; only msg comes from
                // the caller.
                Call<String> call = apiService.commitFeedback("1", msg);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(FeedbackRecord.class, new ApiCallbackImpl<FeedbackRecord>(callback) {
                        @Override
                        public void onSuccess(FeedbackRecord result) {
                            // Reached only for a code-200 response: the presenter gets
                            // onSuccess with the parsed record, and nothing else.
                            callback.onSuccess(result);
                        }
                    });
        }
    }

    /**
     * No request parameters are sent. The reply's getData() payload, not the whole entity, is
     * converted into UserDetail.
     */
    void getUserDetail(@Nullable final PresenterCallbackImpl<UserDetail> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.getUserDetail();
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(UserDetailEntity.class, new ApiCallbackImpl<UserDetailEntity>(callback) {
                    @Override
                    public void onSuccess(UserDetailEntity result) {
                        // The local is named accountInfo but holds a UserDetail, which is what the
                        // presenter receives.
                        UserDetail accountInfo = PojoConvertUtil.convertPojo(result.getData(), UserDetail.class);
                        callback.onSuccess(accountInfo);
                    }
                });
    }

    /**
     * Parses the reply with UserDetailEntity, the same entity that getUserDetail uses, but
     * converts its data into AccountInfo instead. The call takes no arguments.
     */
    void imRegister(@Nullable final PresenterCallbackImpl<AccountInfo> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.imRegister();
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(UserDetailEntity.class, new ApiCallbackImpl<UserDetailEntity>(callback) {
                    @Override
                    public void onSuccess(UserDetailEntity result) {
                        // Only the fields that PojoConvertUtil maps from the payload into
                        // AccountInfo reach the presenter. No token is added here, unlike in the
                        // login path.
                        AccountInfo accountInfo = PojoConvertUtil.convertPojo(result.getData(), AccountInfo.class);
                        callback.onSuccess(accountInfo);
                    }
                });
    }

    /**
     * Posts the UserEdit object as given. The presenter sees only whether the reply reported
     * success, and no updated profile is returned.
     */
    void saveUserInfo(UserEdit userEdit, @Nullable final PresenterCallbackImpl<Boolean> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.saveUserInfo(userEdit);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                    @Override
                    public void onSuccess(ResponseEntity result) {
                        callback.onSuccess(result.isSuccess());
                    }
                });
    }

    /**
     * The password string goes straight to apiService.setPassword. Nothing here checks its length
     * or content.
     */
    void setPassword(String password, @Nullable final PresenterCallbackImpl<Boolean> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.setPassword(password);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                    @Override
                    public void onSuccess(ResponseEntity result) {
                        callback.onSuccess(result.isSuccess());
                    }
                });
    }

    /**
     * Posts the ExpertBecome application object and reports back only the isSuccess() flag of the
     * reply.
     */
    void saveExpertBecome(ExpertBecome expertBecome, @Nullable final PresenterCallbackImpl<Boolean> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.saveExpertBecome(expertBecome);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                    @Override
                    public void onSuccess(ResponseEntity result) {
                        callback.onSuccess(result.isSuccess());
                    }
                });
    }

    void videoServerStatus(boolean status, @Nullable final PresenterCallbackImpl<Boolean> callback) {
        Callable<String> callable = () -> {
            // The boolean is turned into an integer for the API: true sends 1 and false sends 0.
            Call<String> call = apiService.videoServerStatus(status ? 1 : 0);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                    @Override
                    public void onSuccess(ResponseEntity result) {
                        callback.onSuccess(result.isSuccess());
                    }
                });
    }

    /**
     * 上传头像
     *
     * @param file
     * @param callback
     */
    void uploadAvatar(File file, @Nullable final PresenterCallbackImpl<Upload> callback) {
        // create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // add another part within the multipart request
        String descriptionString = "hello, this is description speaking";
        // The description part is the same fixed text on every upload. Both parts are built on the
        // calling thread before the task exists, but OkHttp reads the file only when it writes the
        // request body, so the file must still exist at that point.
        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), descriptionString);

        // The lambda captures only the prepared parts. The file's contents are read when the body
        // is written, not at this point.
        Callable<String> callable = () -> {
            Call<String> call = apiService.uploadAvatar(description, body);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(UploadEntity.class, new ApiCallbackImpl<UploadEntity>(callback) {
                    @Override
                    public void onSuccess(UploadEntity result) {
                        // The getData() payload of UploadEntity is converted into Upload for the
                        // presenter.
                        Upload upload = PojoConvertUtil.convertPojo(result.getData(), Upload.class);
                        callback.onSuccess(upload);
                    }
                });
    }

    /**
     * 上传照片
     *
     * @param file
     * @param callback
     */
    void uploadPhoto(File file, @Nullable final PresenterCallbackImpl<Upload> callback) {
        // create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        // add another part within the multipart request
        String descriptionString = "hello, this is description speaking";
        // Built in the same way as the avatar upload: the file part is named "file" with the
        // file's own name, and there is a fixed description part.
        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), descriptionString);

        Callable<String> callable = () -> {
            // The only difference from uploadAvatar: the parts go to apiService.uploadPhoto.
            Call<String> call = apiService.uploadPhoto(description, body);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(UploadEntity.class, new ApiCallbackImpl<UploadEntity>(callback) {
                    @Override
                    public void onSuccess(UploadEntity result) {
                        Upload upload = PojoConvertUtil.convertPojo(result.getData(), Upload.class);
                        callback.onSuccess(upload);
                    }
                });
    }

    public void getOrderPageData(Boolean isExpert, int type, int pageNo, int pageSize, @Nonnull final PresenterCallbackImpl<OrderList> callback) {
        Callable<String> callable = () -> {
            Call<String> call = apiService.getOrderPageData(isExpert, type, pageNo, pageSize);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(OrderListEntity.class, new ApiCallbackImpl<OrderListEntity>(callback) {
                    @Override
                    public void onSuccess(OrderListEntity result) {
                        // The whole entity is converted, as for the other paged lists, so
                        // OrderList is filled from the reply's top-level fields.
                        cn.evsafen.app.account.model.OrderList data = PojoConvertUtil.convertPojo(result, OrderList.class);
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * 订单总数
     *
     * @param isExpert
     * @param callback
     */
    public void getServiceOrderCount(Boolean isExpert, @Nonnull final PresenterCallbackImpl<ServiceOrderCount> callback) {
        // isExpert is a boxed Boolean passed on as is. The counts come from getData() converted
        // into ServiceOrderCount.
        Callable<String> callable = () -> {
            Call<String> call = apiService.getServiceOrderCount(isExpert);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(ServiceOrderCountEntity.class, new ApiCallbackImpl<ServiceOrderCountEntity>(callback) {
                    @Override
                    public void onSuccess(ServiceOrderCountEntity result) {
                        cn.evsafen.app.account.model.ServiceOrderCount data = PojoConvertUtil.convertPojo(result.getData(), ServiceOrderCount.class);
                        callback.onSuccess(data);
                    }
                });
    }

    /**
     * 订单详情
     *
     * @param id
     * @param callback
     */
    public void getServiceOrderDetail(int id, @javax.annotation.Nullable final PresenterCallbackImpl<ServiceOrderDetail> callback) {
        // Annotated with javax.annotation.Nullable rather than the Android annotation, but the
        // guard works the same way: a null callback sends nothing.
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.getServiceOrderDetail(id);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ServiceOrderDetailEntity.class, new ApiCallbackImpl<ServiceOrderDetailEntity>(callback) {
                        @Override
                        public void onSuccess(ServiceOrderDetailEntity result) {
                            // The detail record is taken from getData(), as for the other
                            // single-record methods.
                            cn.evsafen.app.account.model.ServiceOrderDetail data = PojoConvertUtil.convertPojo(result.getData(), ServiceOrderDetail.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    /**
     * 关注列表
     *
     * @param regionIds
     * @param industryTypeId
     * @param catId
     * @param keyword
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void getFollowsPageList(String regionIds, Integer industryTypeId, Integer catId, String keyword, int pageNo, int pageSize, @Nullable final PresenterCallbackImpl<UserFollowsList> callback) {
        // All six filters go to getFollowsPageList unchanged. The Strings and boxed Integers may
        // be null and are then passed on as null.
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.getFollowsPageList(regionIds, industryTypeId, catId, keyword, pageNo, pageSize);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(UserFollowsEntity.class, new ApiCallbackImpl<UserFollowsEntity>(callback) {
                        @Override
                        public void onSuccess(UserFollowsEntity result) {
                            // getFansPageList below parses into the same entity and model, so the
                            // follows and fans lists share one shape, UserFollowsList.
                            UserFollowsList data = PojoConvertUtil.convertPojo(result, UserFollowsList.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    /**
     * 粉丝列表
     *
     * @param regionIds
     * @param industryTypeId
     * @param catId
     * @param keyword
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void getFansPageList(String regionIds, Integer industryTypeId, Integer catId, String keyword, int pageNo, int pageSize, @Nullable final PresenterCallbackImpl<UserFollowsList> callback) {
        // Identical to getFollowsPageList apart from the endpoint it calls. It takes the same
        // filters and yields the same UserFollowsList.
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.getFansPageList(regionIds, industryTypeId, catId, keyword, pageNo, pageSize);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(UserFollowsEntity.class, new ApiCallbackImpl<UserFollowsEntity>(callback) {
                        @Override
                        public void onSuccess(UserFollowsEntity result) {
                            UserFollowsList data = PojoConvertUtil.convertPojo(result, UserFollowsList.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }


    /**
     * 我收藏的动态列表
     *
     * @param keyword
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void getFavoriteKnowhowPageList(String keyword, int pageNo, int pageSize, @Nullable final PresenterCallbackImpl<KnowhowList> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                // keyword, pageNo and pageSize are passed through unchanged, and a null keyword is
                // passed on as null.
                Call<String> call = apiService.getFavoriteKnowhowPageList(keyword, pageNo, pageSize);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(KnowhowListEntity.class, new ApiCallbackImpl<KnowhowListEntity>(callback) {
                        @Override
                        public void onSuccess(KnowhowListEntity result) {
                            // The result is KnowhowList from the knowhow package, filled from the
                            // whole entity, so it has the same shape as that module's own lists.
                            KnowhowList data = PojoConvertUtil.convertPojo(result, KnowhowList.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    /**
     * 我收藏的提问列表
     *
     * @param keyword
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void getFavoriteQuestionPageList(String keyword, int pageNo, int pageSize, @Nullable final PresenterCallbackImpl<QuestionList> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                // Same parameters as the favourite knowhow list, but it calls
                // getFavoriteQuestionPageList.
                Call<String> call = apiService.getFavoriteQuestionPageList(keyword, pageNo, pageSize);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(QuestionListEntity.class, new ApiCallbackImpl<QuestionListEntity>(callback) {
                        @Override
                        public void onSuccess(QuestionListEntity result) {
                            // Converted from the whole QuestionListEntity into the question
                            // module's QuestionList, the same model that
                            // getExpertAlreadyAnswerPageData produces.
                            QuestionList data = PojoConvertUtil.convertPojo(result, QuestionList.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    /**
     * 我向专家提问的列表
     *
     * @param keyword
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void getServiceRecordPageList(String keyword, int pageNo, int pageSize, @Nullable final PresenterCallbackImpl<ServiceRecordList> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                // keyword and the paging values go to getServiceRecordPageList unchanged.
                Call<String> call = apiService.getServiceRecordPageList(keyword, pageNo, pageSize);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ServiceRecordListEntity.class, new ApiCallbackImpl<ServiceRecordListEntity>(callback) {
                        @Override
                        public void onSuccess(ServiceRecordListEntity result) {
                            // The whole entity becomes ServiceRecordList, the same model that
                            // getExpertServiceRecordPageList yields.
                            ServiceRecordList data = PojoConvertUtil.convertPojo(result, ServiceRecordList.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    /**
     * 专家向我提问的列表
     *
     * @param keyword
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void getExpertServiceRecordPageList(String keyword, int pageNo, int pageSize, @Nullable final PresenterCallbackImpl<ServiceRecordList> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                // Differs from getServiceRecordPageList only in the endpoint it calls; both fill
                // ServiceRecordList from the whole entity.
                Call<String> call = apiService.getExpertServiceRecordPageList(keyword, pageNo, pageSize);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ServiceRecordListEntity.class, new ApiCallbackImpl<ServiceRecordListEntity>(callback) {
                        @Override
                        public void onSuccess(ServiceRecordListEntity result) {
                            ServiceRecordList data = PojoConvertUtil.convertPojo(result, ServiceRecordList.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    /**
     * 创建记录
     *
     * @param entity
     * @param callback
     */
    public void serviceRecordCreate(ServiceRecordCreate entity, @Nullable final PresenterCallbackImpl<CommonGoldIncome> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                // The ServiceRecordCreate object is posted as it stands when the task runs.
                Call<String> call = apiService.serviceRecordCreate(entity);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(CommonGoldIncomeEntity.class, new ApiCallbackImpl<CommonGoldIncomeEntity>(callback) {
                        @Override
                        public void onSuccess(CommonGoldIncomeEntity result) {
                            // The reply to the create call carries a CommonGoldIncome payload
                            // under getData(), and that, not the created record, is what the
                            // presenter receives.
                            CommonGoldIncome data = PojoConvertUtil.convertPojo(result.getData(), CommonGoldIncome.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    /**
     * 提问详情
     *
     * @param id
     * @param callback
     */
    public void getServiceRecordDetail(int id, @javax.annotation.Nullable final PresenterCallbackImpl<ServiceRecordDetail> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                // The int id selects the record, and no other filter is sent.
                Call<String> call = apiService.getServiceRecordDetail(id);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ServiceRecordDetailEntity.class, new ApiCallbackImpl<ServiceRecordDetailEntity>(callback) {
                        @Override
                        public void onSuccess(ServiceRecordDetailEntity result) {
                            // The record is taken from getData() and converted into
                            // ServiceRecordDetail.
                            ServiceRecordDetail data = PojoConvertUtil.convertPojo(result.getData(), ServiceRecordDetail.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    /**
     * 评价创建
     *
     * @param entity
     * @param callback
     */
    public void serviceEvaluateCreate(ServiceEvaluate entity, @Nullable final PresenterCallbackImpl<ServiceEvaluate> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                // The ServiceEvaluate model is the body that is sent and also the type handed
                // back.
                Call<String> call = apiService.serviceEvaluateCreate(entity);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ServiceEvaluateEntity.class, new ApiCallbackImpl<ServiceEvaluateEntity>(callback) {
                        @Override
                        public void onSuccess(ServiceEvaluateEntity result) {
                            // The result is converted from getData() of the reply, not taken from
                            // the entity argument, so it holds whatever the server returned.
                            ServiceEvaluate data = PojoConvertUtil.convertPojo(result.getData(), ServiceEvaluate.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    /**
     * 服务用户详情
     *
     * @param id
     * @param callback
     */
    public void getServiceUserDetail(int id, @javax.annotation.Nullable final PresenterCallbackImpl<ServiceUserDetail> callback) {
        if (callback != null) {
            Callable<String> callable = () -> {
                // The int id is the only request argument.
                Call<String> call = apiService.getServiceUserDetail(id);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ServiceUserDetailEntity.class, new ApiCallbackImpl<ServiceUserDetailEntity>(callback) {
                        @Override
                        public void onSuccess(ServiceUserDetailEntity result) {
                            // getData() is converted into ServiceUserDetail for the presenter.
                            ServiceUserDetail data = PojoConvertUtil.convertPojo(result.getData(), ServiceUserDetail.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    /**
     * 服务记录详情列表
     *
     * @param userId
     * @param expertId
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void getServiceRecordDetailPageList(Integer userId, Integer expertId, int pageNo, int pageSize, @Nullable final PresenterCallbackImpl<ServiceRecordDetailList> callback) {
        // userId and expertId are boxed, so either may be null and is then passed on as null. The
        // paging values are ints and always sent.
        if (callback != null) {
            Callable<String> callable = () -> {
                Call<String> call = apiService.getServiceRecordDetailPageList(userId, expertId, pageNo, pageSize);
                return getResponse(call);
            };
            new NetThreadHelper<String>()
                    .task(callable)
                    .execute(ServiceRecordDetailListEntity.class, new ApiCallbackImpl<ServiceRecordDetailListEntity>(callback) {
                        @Override
                        public void onSuccess(ServiceRecordDetailListEntity result) {
                            // The whole entity is converted, as for the other paged lists.
                            ServiceRecordDetailList data = PojoConvertUtil.convertPojo(result, ServiceRecordDetailList.class);
                            callback.onSuccess(data);
                        }
                    });
        }
    }

    /**
     * 专家已回答列表
     *
     * @param expertId
     * @param pageNo
     * @param pageSize
     * @param callback
     */
    public void getExpertAlreadyAnswerPageData(Integer expertId, int pageNo, int pageSize, @Nonnull final PresenterCallbackImpl<QuestionList> callback) {
        // The callback is @Nonnull and is used without a guard. The whole QuestionListEntity is
        // converted, as in the favourite question list, so both fill the same QuestionList model.
        Callable<String> callable = () -> {
            Call<String> call = apiService.getExpertAlreadyAnswerPageData(expertId, pageNo, pageSize);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(QuestionListEntity.class, new ApiCallbackImpl<QuestionListEntity>(callback) {
                    @Override
                    public void onSuccess(QuestionListEntity result) {
                        QuestionList data = PojoConvertUtil.convertPojo(result, QuestionList.class);
                        callback.onSuccess(data);
                    }
                });
    }

    void getUserWallet(boolean isBankCard, @Nullable final PresenterCallbackImpl<UserWallet> callback) {
        Callable<String> callable = () -> {
            // isBankCard is passed through as a boolean argument, and nothing else about the
            // wallet request varies.
            Call<String> call = apiService.getUserWallet(isBankCard);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(UserWalletEntity.class, new ApiCallbackImpl<UserWalletEntity>(callback) {
                    @Override
                    public void onSuccess(UserWalletEntity result) {
                        // The wallet data comes from getData() of the reply, converted into
                        // UserWallet.
                        UserWallet data = PojoConvertUtil.convertPojo(result.getData(), UserWallet.class);
                        callback.onSuccess(data);
                    }
                });
    }

    void goldCoinExchange(int id, @Nullable final PresenterCallbackImpl<Boolean> callback) {
        Callable<String> callable = () -> {
            // The caller's id goes straight to goldCoinExchange, and only the success flag comes
            // back.
            Call<String> call = apiService.goldCoinExchange(id);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                    @Override
                    public void onSuccess(ResponseEntity result) {
                        callback.onSuccess(result.isSuccess());
                    }
                });
    }


    void userBankCardCreate(UserBankCard userBankCard, @Nullable final PresenterCallbackImpl<UserBankCard> callback) {
        Callable<String> callable = () -> {
            // Posts the UserBankCard object as given.
            Call<String> call = apiService.userBankCardCreate(userBankCard);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(AccountChoicegGatherAccountAddEntity.class, new ApiCallbackImpl<AccountChoicegGatherAccountAddEntity>(callback) {
                    @Override
                    public void onSuccess(AccountChoicegGatherAccountAddEntity result) {
                        // The presenter receives getData() of the reply converted into
                        // UserBankCard, not the object it passed in.
                        UserBankCard data = PojoConvertUtil.convertPojo(result.getData(), UserBankCard.class);
                        callback.onSuccess(data);
                    }
                });
    }

    void userWithdrawCreate(UserWithdraw userWithdraw, @Nullable final PresenterCallbackImpl<Boolean> callback) {
        Callable<String> callable = () -> {
            // Posts the UserWithdraw object and reports only the isSuccess() flag of the reply.
            Call<String> call = apiService.userWithdrawCreate(userWithdraw);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                    @Override
                    public void onSuccess(ResponseEntity result) {
                        callback.onSuccess(result.isSuccess());
                    }
                });
    }

    void userInfoCollectCreate(Map<String, String> params, @Nullable final PresenterCallbackImpl<Boolean> callback) {
        Callable<String> callable = () -> {
            // The caller's map is passed as is, so its keys are the form field names the API
            // receives. The map is read when the task runs, so changes made before then are what
            // gets sent.
            Call<String> call = apiService.userInfoCollectCreate(params);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                    @Override
                    public void onSuccess(ResponseEntity result) {
                        callback.onSuccess(result.isSuccess());
                    }
                });
    }

    void userInfoCollectUpdate(Map<String, String> params, @Nullable final PresenterCallbackImpl<Boolean> callback) {
        Callable<String> callable = () -> {
            // Same handling as userInfoCollectCreate, but it calls the update endpoint with the
            // caller's map.
            Call<String> call = apiService.userInfoCollectUpdate(params);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                    @Override
                    public void onSuccess(ResponseEntity result) {
                        callback.onSuccess(result.isSuccess());
                    }
                });
    }

    void userInfoCollectRemove(Ids ids, @Nullable final PresenterCallbackImpl<Boolean> callback) {
        Callable<String> callable = () -> {
            // Sends the Ids to userInfoCollectRemove and reports only the isSuccess() flag of the
            // reply.
            Call<String> call = apiService.userInfoCollectRemove(ids);
            return getResponse(call);
        };
        new NetThreadHelper<String>()
                .task(callable)
                .execute(ResponseEntity.class, new ApiCallbackImpl<ResponseEntity>(callback) {
                    @Override
                    public void onSuccess(ResponseEntity result) {
                        callback.onSuccess(result.isSuccess());
                    }
                });
    }
}
