/*
 * Sets up the message-channel form when the personal settings form "bos_personalsettings" opens
 * it. A new record gets the email service handler and the "email" category, and the category field
 * is locked. On close, the record's primary key goes back to the parent under "msgchannel". Opened
 * from any other parent, the form keeps its base behaviour.
 */
package kd.bos.dms.formplugin.channel;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class MessageChannelPersonInfoPlugin extends AbstractFormPlugin{

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		String parentFormId = this.getView().getFormShowParameter().getParentFormId();
		if("bos_personalsettings".equals(parentFormId)) {
			this.getModel().setValue("serviceclass", "kd.bos.workflow.engine.msg.handler.EmailServiceHandler");
			this.getModel().setValue("category", "email");
		}
	}
	
	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		String parentFormId = this.getView().getFormShowParameter().getParentFormId();
		if("bos_personalsettings".equals(parentFormId)) {
			this.getView().setEnable(false, "category");
		}
	}
	
	@Override
	public void beforeClosed(BeforeClosedEvent e) {
		super.beforeClosed(e);
		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		// Data is returned only when both conditions hold: the form was opened with a
		// BaseShowParameter and the parent is personal settings. Otherwise closing sends nothing
		// back.
		if(formShowParameter instanceof BaseShowParameter) {
			String parentFormId = this.getView().getFormShowParameter().getParentFormId();
			if("bos_personalsettings".equals(parentFormId)) {
				Map<String, Object> returnMap = new HashMap<>(1);
				DynamicObject dataEntity = this.getModel().getDataEntity();
				Object pkValue = dataEntity.getPkValue();
				// The "msgchannel" key is the one PersonInfoEmailChannelPlugin.closedCallBack
				// reads.
				returnMap.put("msgchannel", pkValue);
				this.getView().returnDataToParent(returnMap);
			}
		}
	}
	

}
