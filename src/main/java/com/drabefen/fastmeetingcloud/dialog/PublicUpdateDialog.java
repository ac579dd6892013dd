/*
 * Shows an update prompt built from an UpdateResultDto, which is either passed in or converted
 * from an UpdateResponse, and reports through DismissCallback whether the caller may carry on. One
 * of the setUpdateResponse overloads must run before show(), which fills the title, the
 * description and the cancel button text from that data. Every way of closing the dialog except
 * "update now" goes through dismissWithFinishActivity(true), which reports true for an optional
 * update or missing data and false for a mandatory one. "Update now" closes the dialog without
 * reporting and starts the download, whose own callback is forwarded to the same DismissCallback.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.DownloadAPKCallback;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateResultDto;
import com.drabefen.fastmeetingcloud.util.DownloadManager;
import com.drabefen.fastmeetingcloud.util.SDUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;

import java.io.File;

/**
 * @描述： 更新Dialog
 */
public class PublicUpdateDialog extends Dialog implements View.OnClickListener {
  /**稍后更新按钮*/
  private Button btnUpdateLater;
  /**立即更新按钮*/
  private Button btnUpdateNow;
  /**标题*/
  private TextView tvTitle;
  /**描述*/
  private TextView tvDesc;
  /**
   * Used as the source of strings and as the context handed to the download callback.
   */
  private Activity activity;
  /**
   * Null until a setUpdateResponse overload is called; show() leaves the views unfilled while it
   * is null.
   */
  private UpdateResultDto updateResultDto;

  /**
   * Receives the continue decision from both the dialog and the download callback; while it is
   * null, results are dropped.
   */
  DismissCallback dismissCallback = null;

  public PublicUpdateDialog(Activity context, int theme) {
    super(context, theme);
    activity = context;
    // Touches outside the dialog do not close it, so the user must pick a button or press back.
    setCanceledOnTouchOutside(false);
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_update);
    initView();
    initData();
  }

  private void initView() {
    btnUpdateLater = (Button) findViewById(R.id.btn_update_later);
    btnUpdateNow = (Button) findViewById(R.id.btn_update_now);
    tvTitle = (TextView) findViewById(R.id.tv_title);
    tvDesc = (TextView) findViewById(R.id.tv_desc);
  }

  private void initData() {
    btnUpdateLater.setOnClickListener(this);
    btnUpdateNow.setOnClickListener(this);
    tvDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
  }

  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btn_update_later:
    	dismissWithFinishActivity(true);
      break;
    case R.id.btn_update_now:
      // Passing false skips reporting here, since the download callback reports the outcome
      // instead.
      dismissWithFinishActivity(false);
      downloadAPK();
      break;
    default:
      break;
    }
  }
  
  /**
   * Sends every other dismissal, such as the back key, through the reporting path so the caller
   * learns the outcome.
   */
  @Override
  public void dismiss() {
	  dismissWithFinishActivity(true);
  }
  
  private void dismissWithFinishActivity(boolean finishActivity) {
	  // super.dismiss() runs Dialog's own dismiss, not the override above, so there is no
	  // recursion.
	  super.dismiss();
	  
	  if (finishActivity) {
		  // Example: a mandatory update (isOptionalUpdate false) reports false; an optional
		  // update, or no data at all, reports true.
		  if (null == updateResultDto ||
				  updateResultDto.isOptionalUpdate()) {
			  if (null != dismissCallback) {
				  dismissCallback.canContinueAfterDismiss(true);
			  }
		  } else {
			  if (null != dismissCallback) {
				  dismissCallback.canContinueAfterDismiss(false);
			  }
		  }
	  }
  }

  /**
   * 需要先调用setUpdateResponse设置更新数据后，再赋值
   * 1.更新title
   * 2.更新内容
   * @param title 标题，为空时使用更新数据中的标题
   */
  private void setTitle(String title) {
    // Falls back to the title from the update data; when called from show(), both values come from
    // the same DTO.
    if (TextUtils.isEmpty(title)) {
      title = updateResultDto.getTitle();
    }
    tvTitle.setText(title);
  }

  /**
   * 需要先调用{@link #setUpdateResponse(UpdateResultDto)}设置更新数据后，在赋值更新内容
   * @param desc 更新的内容
   */
  private void setDesc(String desc) {
	  String content = desc;
	  // Optional updates keep the given text, or a default prompt if it is empty; mandatory
	  // updates always begin with the must-update notice and add the description after a blank
	  // line when there is one.
	  if (updateResultDto.isOptionalUpdate()) {
		  if (TextUtils.isEmpty(desc)) {
			  content = activity.getString(R.string.find_new_version_optional_update);
		  }
	  } else {
		  content = activity.getString(R.string.find_new_version_must_update)
				  + (TextUtils.isEmpty(desc) ? "" : "\n\n" + desc);
	  }
	  
	  tvDesc.setText(content);
  }

  public void setUpdateResponse(UpdateResultDto response) {
	updateResultDto = response;
  }
  
  /**
   * Copies the five response fields into a new DTO, replacing any earlier data.
   */
  public void setUpdateResponse(UpdateResponse response) {
	  UpdateResultDto updateResult = new UpdateResultDto();
	  updateResult.setDesc(response.desc);
	  updateResult.setUpdateUrl(response.downloadUrl);
	  updateResult.setNewVersion(response.newVersion);
	  updateResult.setOptionalUpdate(response.optionalUpdate);
	  updateResult.setTitle(response.title);
	  
	  updateResultDto = updateResult;
  }

  /**
   * 下载apk文件，外部IP还是内部IP
   */
  private void downloadAPK() {
    // Nothing happens when the data or the URL is missing; with no SD card a toast is shown and no
    // download starts.
    if (null != updateResultDto) {
      String APKUrl = updateResultDto.getUpdateUrl();
      if (!TextUtils.isEmpty(APKUrl)) {
        if (!SDUtils.isExistSD()) {
          ToastUtils.shortToast(activity.getString(R.string.no_sd_card));
          return;
        }
        File apkFile = new File(Environment.getExternalStorageDirectory().getPath(),
            "fsmeeting.apk");
        // Any earlier file with the same name is removed first, so the download writes a new copy.
        if (apkFile.exists()) {
          apkFile.delete();
        }
        
        boolean mustUpdate = !(updateResultDto.isOptionalUpdate());
        DownloadAPKCallback callback = new DownloadAPKCallback(activity, mustUpdate);
        callback.setDismissCallback(new DownloadAPKCallbackDismissCallback());
        
        // 非FM服务器时，下载地址需拼接私有云后台地址
        if (ServerManager.getInstance().isCurFMServer()) {
          DownloadManager.downloadAPK(APKUrl, apkFile, callback);
        } else {
          // The parts are joined with no separator: address A and path P give AP, so the stored
          // URL must be a path relative to the private address.
          DownloadManager.downloadAPK(GlobalData.getPrivateAddress() + APKUrl, apkFile, callback);
        }
      }
      
    } 
  }

  public void show() {
	  super.show();
	  
	  // The views are filled only after super.show(), because on the first show that call runs
	  // onCreate, which binds them.
	  if (null != updateResultDto) {
		  setTitle(updateResultDto.getTitle());
		  setDesc(updateResultDto.getDesc());
		  
		  setCancelButtonText();
	  }
  }
  
  private void setCancelButtonText() {
	  // Optional updates offer "later"; mandatory ones offer quitting instead.
	  if (updateResultDto.isOptionalUpdate()) {
		  btnUpdateLater.setText(activity.getString((R.string.updateLater)));
	  }else {
		  btnUpdateLater.setText(activity.getString(R.string.update_quit));
	  }
  }
  
  public void setDismissCallback(DismissCallback callback) {
	  dismissCallback = callback;
  }
  
  /**
   * true means the caller may continue past the update prompt; false means it should not.
   */
  public interface DismissCallback {
	  public void canContinueAfterDismiss(boolean bCanContinue);
  }
  
  /**
   * An inner class, so it reads the dialog's current dismissCallback at the moment the download
   * reports.
   */
  class DownloadAPKCallbackDismissCallback implements DownloadAPKCallback.DismissCallback {

		@Override
		public void canContinueAfterDismiss(boolean bCanContinue) {
			if (null != dismissCallback) {
				dismissCallback.canContinueAfterDismiss(bCanContinue);
			}
		}
	  
  }
}
