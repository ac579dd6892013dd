/*
 * Binds the seven views of the phone or video consultation row and later releases them. The
 * constructor lets the parent binding bind the shared media views, then looks up the icon, the
 * type, time and address texts, and the two LinearLayout containers by id. unbind nulls all seven
 * fields before the parent clears its own.
 */
package cn.evsafen.app.account.adapter.delegate;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.evsafen.app.R;
import cn.evsafen.app.common.adapter.holder.CommonPublishMediaItemViewHolder_ViewBinding;

public class AccountServiceLogDetailTelVideoDelegate$ItemViewHolder_ViewBinding extends CommonPublishMediaItemViewHolder_ViewBinding {
	private AccountServiceLogDetailTelVideoDelegate.ItemViewHolder target;

	@UiThread
	public AccountServiceLogDetailTelVideoDelegate$ItemViewHolder_ViewBinding(AccountServiceLogDetailTelVideoDelegate.ItemViewHolder target, View source) {
		super(target, source);

		this.target = target;

		// Each lookup throws if the id is absent from the item view or the view is not of the
		// requested class.
		target.ivOrderTypeIcon = Utils.findRequiredViewAsType(source, R.id.iv_order_type_icon, "field 'ivOrderTypeIcon'", ImageView.class);
		target.tvOrderTypeText = Utils.findRequiredViewAsType(source, R.id.tv_order_type_text, "field 'tvOrderTypeText'", TextView.class);
		target.tvOrderCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_order_create_time, "field 'tvOrderCreateTime'", TextView.class);
		// The two containers are looked up as LinearLayout, so a layout that uses another view
		// class for these ids makes binding fail.
		target.llOrderDuration = Utils.findRequiredViewAsType(source, R.id.ll_order_duration, "field 'llOrderDuration'", LinearLayout.class);
		target.tvOrderDuration = Utils.findRequiredViewAsType(source, R.id.tv_order_duration, "field 'tvOrderDuration'", TextView.class);
		target.llServiceRecordInfo = Utils.findRequiredViewAsType(source, R.id.ll_service_record_info, "field 'llServiceRecordInfo'", LinearLayout.class);
		target.tvServiceRecordAddress = Utils.findRequiredViewAsType(source, R.id.tv_service_record_address, "field 'tvServiceRecordAddress'", TextView.class);
	}

	@Override
	public void unbind() {
		AccountServiceLogDetailTelVideoDelegate.ItemViewHolder target = this.target;
		// target is nulled on the first call, so calling unbind a second time throws instead of
		// clearing twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivOrderTypeIcon = null;
		target.tvOrderTypeText = null;
		target.tvOrderCreateTime = null;
		target.llOrderDuration = null;
		target.tvOrderDuration = null;
		target.llServiceRecordInfo = null;
		target.tvServiceRecordAddress = null;

		// The parent is released last, after this class's own fields.
		super.unbind();
	}
}
