/*
 * Edits one language of an email template's title, body and desensitized body. After binding, when
 * the caller passes "dmsLang", the form selects that locale. It fills the three fields from the
 * JSON in "value", taking each from emailTitle, emailContent and emailDesenscontent by language
 * code. A "dmsKey" of "title" opens the title tab. Confirm is validated before it proceeds, and
 * closing stores the chosen locale in the parent's page cache as "dmsLang".
 */
package kd.bos.dms.formplugin.msg;

import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.util.StringUtils;

public class EmailContentFormPlugin extends AbstractFormPlugin {

	private static final String FIELD_LOCALE = "locale";
	private static final String TAB_MSGTAB = "msgtab";
	private static final String CONFIRM = "confirm";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		this.addClickListeners(CONFIRM);
	}

	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		String dmsLang = (String) this.getView().getFormShowParameter().getCustomParam("dmsLang");
		String dmsKey = (String) this.getView().getFormShowParameter().getCustomParam("dmsKey");
		if (dmsLang != null) {
			this.getModel().setValue(FIELD_LOCALE, dmsLang);
			this.getView().updateView(FIELD_LOCALE);
			// Any failure while reading the JSON is swallowed. This includes a null value or a
			// missing language object. Fields set before the failure keep their new values, and
			// the rest stay as bound.
			try {
				String value = (String) this.getView().getFormShowParameter().getCustomParam("value");
				JSONObject jsonObject = JSONObject.parseObject(value);

				this.getModel().setValue("title", jsonObject.getJSONObject("emailTitle").getString(dmsLang));
				this.getView().updateView("title");
				RichTextEditor editorContent = this.getControl("content");
				editorContent.setText(jsonObject.getJSONObject("emailContent").getString(dmsLang));
				RichTextEditor editorDesensContent = this.getControl("desenscontent");
				editorDesensContent.setText(jsonObject.getJSONObject("emailDesenscontent").getString(dmsLang));

			} catch (Exception ex) {
			}
		}
		if ("title".equals(dmsKey)) {
			Tab msgtab = this.getView().getControl(TAB_MSGTAB);
			msgtab.activeTab("msgtitle");
		}
	}

	@Override
	public void beforeClick(BeforeClickEvent e) {
		super.beforeClick(e);
		String key = ((Control) e.getSource()).getKey();
		if (CONFIRM.equals(key)) {
			String locale = (String) this.getModel().getValue(FIELD_LOCALE);
			String dmsKey = (String) this.getView().getFormShowParameter().getCustomParam("dmsKey");
			// Title and body are required on screen when dmsKey is present or when the chosen
			// locale equals the session language. For example, editing zh_CN in a zh_CN session
			// needs both filled here.
			if (dmsKey != null || locale.equalsIgnoreCase(RequestContext.get().getLang().toString())) {
				String title = (String) this.getModel().getValue("title");
				RichTextEditor editor = this.getControl("content");
				String content = editor.getText();
				if (StringUtils.isEmpty(title) || StringUtils.isEmpty(content)) {
					this.getView().showTipNotification(ResManager.loadKDString("请录入“标题”和“正文”内容。", "EmailContentFormPlugin_0",
							"bos-dms-formplugin", new Object[0]));
					e.setCancel(true);
				}
			} else { // 选择语种不是系统当前语种，要校验系统当前语种“标题”和“正文”是否为空
				// Confirm stays blocked unless the page cache "msgInfo" holds JSON with
				// session-language entries under both emailTitle and emailContent. An empty cache
				// always blocks it.
				boolean isCancel = true;
				String tplMap = this.getPageCache().get("msgInfo");
				if (!StringUtils.isEmpty(tplMap)) {
					@SuppressWarnings("unchecked")
					Map<String, Map<String, String>> tpls = (Map<String, Map<String, String>>) SerializationUtils
							.fromJsonString(tplMap, Map.class);
					if (tpls.containsKey("emailTitle") && tpls.get("emailTitle").containsKey(RequestContext.get().getLang().toString())) {
						if(tpls.containsKey("emailContent") && tpls.get("emailContent").containsKey(RequestContext.get().getLang().toString())){
							isCancel = false;
						}
					}
				}

				if (isCancel) {
					this.getView().showTipNotification(ResManager.loadKDString("请录入系统当前语种“标题”和“正文”内容。", "EmailContentFormPlugin_1",
							"bos-dms-formplugin", new Object[0]));
					e.setCancel(true);
				}
			}
		}
	}

	@Override
	public void beforeClosed(BeforeClosedEvent e) {
		super.beforeClosed(e);
		// The parent reads the language from its own page cache. Nothing is written when there is
		// no parent view.
		IFormView parentView = this.getView().getParentViewNoPlugin();
		if (parentView != null) {
			parentView.getPageCache().put("dmsLang", (String) this.getModel().getValue(FIELD_LOCALE));
		}
	}

}
