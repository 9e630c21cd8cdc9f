/*
 * Lets the current user set up an email channel from the "emailconfig" button and keeps one
 * mapping row per user in dms_email_immapping that links the user to the channel. A click looks up
 * the user's mapping and opens msg_channel_email as a modal. It opens in edit mode for an existing
 * channel and in add-new mode otherwise. The close callback uses the same "emailconfig" action id,
 * reads the returned "msgchannel" value, and then updates or creates the mapping row.
 */
package kd.bos.dms.formplugin.channel;

import java.util.EventObject;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.control.Button;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class PersonInfoEmailChannelPlugin extends AbstractFormPlugin implements ClickListener {
	
	private static final String EMAIL_IMMAPPING = "dms_email_immapping";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		this.addClickListeners("emailconfig");
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Object source = evt.getSource();
		if (source instanceof Button) {
			Button button = (Button) source;
			String key = button.getKey();
			if ("emailconfig".equals(key)) {
				long userId = RequestContext.get().getCurrUserId();

				DynamicObject mapping = QueryServiceHelper.queryOne(EMAIL_IMMAPPING, "id,channel",
						new QFilter("user", "=", userId).toArray());
				BaseShowParameter fsp = new BaseShowParameter();
				fsp.setFormId("msg_channel_email");
				fsp.getOpenStyle().setShowType(ShowType.Modal);
				if (mapping != null) {
					long channelId = mapping.getLong("channel");// 通道id
					// A mapping can point to channel 0 or to a channel that no longer exists. In
					// both cases a new channel is opened instead of editing a missing record.
					if (channelId != 0L && QueryServiceHelper.exists("msg_channel_email", channelId)) {
						fsp.setPkId(channelId);
						fsp.setStatus(OperationStatus.EDIT);
					} else {
						fsp.setStatus(OperationStatus.ADDNEW);
					}
				} else {
					fsp.setStatus(OperationStatus.ADDNEW);
				}
				fsp.setHasRight(true);
				// This action id must match the string checked in closedCallBack, or the returned
				// channel is never saved.
				fsp.setCloseCallBack(new CloseCallBack(this, "emailconfig"));
				getView().showForm(fsp);
			}
		}
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		if (StringUtils.equals("emailconfig", closedCallBackEvent.getActionId())) {
			@SuppressWarnings("unchecked")
			Map<String, Object> data = (Map<String, Object>) closedCallBackEvent.getReturnData();
			// When the dialog hands back no data, the mapping is left as it was.
			if (data != null) {
				long userId = RequestContext.get().getCurrUserId();
				Object channelId = data.get("msgchannel");

				DynamicObject existing = QueryServiceHelper.queryOne(EMAIL_IMMAPPING, "id,user,channel",
						new QFilter("user", "=", userId).toArray());
				// If the user already has a mapping row, it is loaded and overwritten in place
				// instead of adding a second row for the same user.
				if (existing != null && existing.getLong("id") != 0L) {
					DynamicObject obj = BusinessDataServiceHelper.loadSingle(existing.getLong("id"),EMAIL_IMMAPPING);
					obj.set("channel_id", channelId);
					SaveServiceHelper.save(new DynamicObject[] { obj });
				} else {
					DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(EMAIL_IMMAPPING);
					obj.set("user_id", userId);
					obj.set("channel_id", channelId);
					SaveServiceHelper.save(new DynamicObject[] { obj });
				}

			}
		}
	}

}
