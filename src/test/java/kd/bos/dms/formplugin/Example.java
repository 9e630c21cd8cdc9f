/*
 * The host's part, done as the form platform (here its stand-in in stubs/) would do it: it stores
 * the host data, opens the message template from a parent page, and lets a user pick the recipient
 * field of a row. It prints what the plug-ins made of it.
 */
package kd.bos.dms.formplugin;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class Example {

    public static final String BILL = "pur_order";

    /** Host data: a purchase-order bill, the BillEmail message type and an enabled email channel. */
    public static void storeHostData() {
        BusinessDataServiceHelper.clear();
        RequestContext.get().setCurrUserId(1001L);
        RequestContext.get().setLang("zh_CN");
        EntityMetadataCache.register(new MainEntityType(BILL,
                new FieldProp("billno", new LocaleString("单据编号")),
                new BasedataProp("creator", new LocaleString("创建人"), "bos_user"),
                new BasedataProp("operator", new LocaleString("业务员"), "bd_operator"),
                new BasedataProp("supplier", new LocaleString("供应商"), "bd_supplier")));
        store("bos_entityobject", "id", BILL, "number", BILL);
        store("msg_type", "name", "单据邮件", "number", "BillEmail");
        store("msg_channel_email", "number", "email", "name", "邮件", "category", "email", "enable", true,
                "fromaccount", "sales@example.com");
    }

    public static DynamicObject store(String entityName, Object... keysAndValues) {
        DynamicObject record = set(new DynamicObject(entityName), keysAndValues);
        SaveServiceHelper.save(new DynamicObject[] { record });
        return record;
    }

    public static DynamicObject set(DynamicObject record, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            record.set((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return record;
    }

    /** Opens a form from the parent with these custom parameters, as a plug-in would. */
    public static FormView show(FormView parent, FormShowParameter parameter, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            parameter.setCustomParam((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        parent.showForm(parameter);
        return parent.getShownForm();
    }

    /** A page whose custom parameters carry the business object and the email category. */
    public static FormView openParent(String msgEntity) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("msg_templatelist");
        parameter.setCustomParam("msgentity", msgEntity);
        parameter.setCustomParam("category", "email");
        return FormView.open(parameter);
    }

    public static FormView openTemplate(String msgEntity, FormShowParameter parameter) {
        parameter.setFormId("msg_template");
        return show(openParent(msgEntity), parameter);
    }

    public static void main(String[] args) {
        storeHostData();
        FormView template = openTemplate(BILL, new FormShowParameter());
        AbstractFormDataModel model = template.getModel();
        model.getEntryEntity("recipiententry").addNew();
        model.setValue("recipientype", "bd_supplier", 0);
        template.<EntryGrid>getControl("recipiententry").cellClick(0);
        template.getControl("relatedfieldname").click();

        FormView picker = template.getShownForm();
        picker.<EntryGrid>getControl("fileentry").selectRows(0);
        picker.getControl("btnok").click();

        System.out.println("msgtype: " + model.getValue("msgtype"));
        System.out.println("msgchannel: " + model.getValue("msgchannel"));
        System.out.println("account: " + model.getValue("account"));
        System.out.println("relatedfieldname: " + model.getValue("relatedfieldname", 0));
        System.out.println("relatedfield: " + model.getValue("relatedfield", 0));
        System.out.println("contactsrange: " + model.getValue("contactsrange", 0));
    }
}
