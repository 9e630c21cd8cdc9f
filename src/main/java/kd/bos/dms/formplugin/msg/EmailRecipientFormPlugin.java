/*
 * Shows a pick list of email recipients and returns the chosen one as Recipient JSON. Before
 * binding, it fills the entry from one of two sources. The first is the "relatedername" parameter,
 * a JSON array of Recipient objects tied to bill fields. When that is absent, it uses
 * "recipientcontacts", a JSON array of tuples: the first item is a contact JSON and the second is
 * the email address. Columns the chosen source does not use are hidden.
 */
package kd.bos.dms.formplugin.msg;

import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dms.common.constant.email.MsgTemplateConsts;
import kd.bos.dms.common.model.Recipient;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.plugin.AbstractFormPlugin;

public class EmailRecipientFormPlugin extends AbstractFormPlugin implements MsgTemplateConsts {

    private static final String BTN_OK = "btnok";
    private static final String FIELD_ENTRY = "entryentity";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(BTN_OK);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String recipientStr = (String)formShowParameter.getCustomParam("relatedername");
        String contactsStr = (String)formShowParameter.getCustomParam("recipientcontacts");
        // Rows are added straight to the entry collection during beforeBindData, so they appear
        // once the form binds.
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(FIELD_ENTRY);

        // Whether relatedername is present decides the source on its own. contactsStr is used only
        // when relatedername is null.
        if(recipientStr != null){
            this.getView().setVisible(false,"familyname","givenname");
            List<Recipient> recipients = JSONObject.parseArray(recipientStr, Recipient.class);
            for (Recipient recipient : recipients) {
                DynamicObject dynamicObject = entryEntity.addNew();

                dynamicObject.set("relatedfieldname",recipient.getFieldName());
                dynamicObject.set("relatederid",recipient.getRecipientId());
                dynamicObject.set("relatedername",recipient.getRecipientName());
                dynamicObject.set("recipientcontacts",recipient.getContacts());
                dynamicObject.set("recipientemail",recipient.getEmail());
            }
        }else{
            this.getView().setVisible(false,"relatedfieldname","recipientype","relatederid","relatedername");
            List<Tuple> tuples = JSONObject.parseArray(contactsStr, Tuple.class);
            for (Tuple tuple : tuples) {
                DynamicObject dynamicObject = entryEntity.addNew();
                // The name fields come from the parsed item1 object, while the email is taken from
                // item2 unchanged.
                JSONObject contact = JSONObject.parseObject((String) tuple.item1);
                dynamicObject.set("recipientcontacts",contact.get("recipientcontacts"));
                dynamicObject.set("familyname",contact.get("familyname"));
                dynamicObject.set("givenname",contact.get("givenname"));
                dynamicObject.set("recipientemail",tuple.item2);
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        EntryGrid entryGrid = this.getView().getControl(FIELD_ENTRY);
        int[] selectRows = entryGrid.getSelectRows();
        if(selectRows.length == 0){
            this.getView().showTipNotification(ResManager.loadKDString("请选择数据。", "EmailRecipientFormPlugin_0", "bos-dms-formplugin", new Object[0]));
            return ;
        }
        // Only the first selected row is returned. Contact-sourced rows never had relatederid or
        // relatedername set, so those Recipient fields carry whatever the model holds for them.
        int selectRow = selectRows[0];
        Long relatederId =(Long) this.getModel().getValue("relatederid", selectRow);
        String relatederName = (String)this.getModel().getValue("relatedername", selectRow);
        String contacts = (String)this.getModel().getValue("recipientcontacts", selectRow);
        String email = (String)this.getModel().getValue("recipientemail", selectRow);
        // The returned Recipient carries only id, name, contacts and email. The related field name
        // and the family and given names are not copied.
        Recipient recipient = new Recipient();
        recipient.setRecipientId(relatederId);
        recipient.setRecipientName(relatederName);
        recipient.setContacts(contacts);
        recipient.setEmail(email);
        this.getView().returnDataToParent(JSONObject.toJSONString(recipient));
        this.getView().close();
    }
}
