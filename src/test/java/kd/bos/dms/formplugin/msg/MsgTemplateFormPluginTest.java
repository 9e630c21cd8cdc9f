/*
 * Tests the message template form opened from an email-category parent over the pur_order bill.
 * Before each test it stores one more enabled email channel, one disabled email channel and one
 * sms channel, then opens a new template. openStored saves a template record, links it to the
 * bill's entity object and reopens it in EDIT. Tests drive the form by setting model values and
 * clicking controls, then check field values, visibility, tips and any picker that was shown. The
 * cases cover default type and channel, the sender and recipient pickers, resets after a change,
 * the attachment flags, and the scene written on save.
 */
package kd.bos.dms.formplugin.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dms.formplugin.Example;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.ComboEdit;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

class MsgTemplateFormPluginTest {

    /**
     * The tip expected whenever a picker needs a business object and the template has none.
     */
    private static final String NO_BIZ_OBJECT = "请先设置业务对象。";

    private FormView template;
    private AbstractFormDataModel model;

    @BeforeEach
    void openNewTemplate() {
        Example.storeHostData();
        // Adds a second enabled email channel, giving two candidates together with the one from
        // storeHostData. The disabled one and the sms-category one must not be offered.
        Example.store("msg_channel_email", "number", "other", "name", "备用", "category", "email", "enable", true,
                "fromaccount", "other@example.com");
        Example.store("msg_channel_email", "number", "old", "category", "email", "enable", false);
        Example.store("msg_channel_email", "number", "sms", "category", "sms", "enable", true);
        open(new FormShowParameter());
    }

    private void open(FormShowParameter parameter) {
        template = Example.openTemplate(Example.BILL, parameter);
        model = template.getModel();
    }

    private void openStored(Object... keysAndValues) {
        DynamicObject stored = Example.store("msg_template", keysAndValues);
        // The stored template gets the bill's entity object as msgentity, so the reopened form has
        // a business object.
        stored.set("msgentity", BusinessDataServiceHelper.loadSingle(Example.BILL, "bos_entityobject"));
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setStatus(OperationStatus.EDIT);
        parameter.setPkId(stored.getPkValue());
        open(parameter);
    }

    private DynamicObject addRow(Object... keysAndValues) {
        return Example.set(model.getEntryEntity("recipiententry").addNew(), keysAndValues);
    }

    private void assertVisible(boolean visible, String... keys) {
        for (String key : keys) {
            assertEquals(visible, template.isVisible(key), key);
        }
    }

    @Test
    void aNewTemplateTakesTheParentsBusinessObject() {
        // A new template copies msgentity from the parent's custom parameter.
        assertEquals(Example.BILL, ((DynamicObject) model.getValue("msgentity")).getString("number"));
    }

    @Test
    void aStoredTemplateShowsItsAttachmentsFieldNamesAndContactRanges() {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addNew().set("relatedfield", "supplier");
        rows.get(0).set("recipientype", "bd_supplier");
        rows.addNew().set("recipientype", "bd_customer");
        rows.get(1).set("contactsrange", " ");
        // filetype pdfissendbill is split into issendpdf and issendbill true and issendexcel
        // false. Row 0 holds only a field key, and its name is filled from the bill field's
        // display name. Row 1's blank contactsrange becomes default.
        openStored("filetype", "pdfissendbill", "recipiententry", rows);
        assertEquals(Arrays.asList(true, false, true),
                Arrays.asList(model.getValue("issendpdf"), model.getValue("issendexcel"), model.getValue("issendbill")));
        assertEquals("供应商", model.getValue("relatedfieldname", 0));
        assertEquals("default", model.getValue("contactsrange", 1));
    }

    @Test
    void anEmailParentGetsTheEnabledEmailChannelsAndBillEmail() {
        // Only enabled email-category channels are offered, in the order stored: email, then
        // other.
        assertEquals(Arrays.asList("email", "other"), template.<ComboEdit>getControl("msgchannel").getComboItems().stream()
                .map(item -> item.getValue()).collect(Collectors.toList()));
        // A new template defaults to BillEmail and the email channel, and shows that channel's
        // fromaccount as the account.
        assertEquals("BillEmail", model.getValue("msgtype"));
        assertEquals("email", model.getValue("msgchannel"));
        assertEquals("sales@example.com", model.getValue("account"));
        assertVisible(true, "recipientap", "filetypeap", "sender", "isdefault", "account", "msgchannel");
        assertVisible(false, "bizplugin");

        // A stored template keeps its own channel and shows that channel's account.
        openStored("msgtype", "BillEmail", "msgchannel", "other");
        assertEquals("other", model.getValue("msgchannel"));
        assertEquals("other@example.com", model.getValue("account"));
    }

    @Test
    void theRecipientFieldIsPickedForTheClickedRow() {
        // Clicking relatedfieldname before any row cell has been clicked shows no picker.
        addRow("recipientype", "bd_supplier");
        template.getControl("relatedfieldname").click();
        assertNull(template.getShownForm());

        // A customize row shows no picker even after its cell is clicked.
        addRow("recipientype", "customize");
        template.<EntryGrid>getControl("recipiententry").cellClick(1);
        template.getControl("relatedfieldname").click();
        assertNull(template.getShownForm());

        // Once row 1 becomes bd_supplier, the same click opens the picker for row 1. Picking sets
        // the name, the key and contactsrange default on row 1 only.
        model.setValue("recipientype", "bd_supplier", 1);
        template.getControl("relatedfieldname").click();
        FormView picker = template.getShownForm();
        picker.<EntryGrid>getControl("fileentry").selectRows(0);
        picker.getControl("btnok").click();
        assertEquals(Arrays.asList("供应商", "supplier", "default"), Arrays.asList(model.getValue("relatedfieldname", 1),
                model.getValue("relatedfield", 1), model.getValue("contactsrange", 1)));
        assertNull(model.getValue("relatedfield", 0));

        // A template whose parent has no business object shows the tip and opens nothing.
        template = Example.openTemplate(null, new FormShowParameter());
        model = template.getModel();
        addRow("recipientype", "bd_supplier");
        template.<EntryGrid>getControl("recipiententry").cellClick(0);
        template.getControl("relatedfieldname").click();
        assertEquals(Collections.singletonList(NO_BIZ_OBJECT), template.getTips());
        assertNull(template.getShownForm());
    }

    @Test
    void theSenderIsPickedFromTheUserFields() {
        template.getControl("sender").click();
        FormView picker = template.getShownForm();
        // The sender picker is the field picker limited to bos_user fields.
        assertEquals("bos_user", picker.getFormShowParameter().getCustomParam("recipientype"));
        picker.<EntryGrid>getControl("fileentry").selectRows(0);
        picker.getControl("btnok").click();
        assertEquals("创建人", model.getValue("sender"));
        assertEquals("creator", model.getValue("senderfield"));
        // After a sender is picked, msgchannel and account are hidden.
        assertVisible(false, "msgchannel", "account");

        template = Example.openTemplate(null, new FormShowParameter());
        template.getControl("sender").click();
        assertEquals(Collections.singletonList(NO_BIZ_OBJECT), template.getTips());
        assertNull(template.getShownForm());
    }

    @Test
    void anotherBusinessObjectClearsRecipientsAndTexts() {
        // sal_order must exist as an entity object so that msgentity can be set to it.
        Example.store("bos_entityobject", "id", "sal_order", "number", "sal_order");
        addRow("recipientype", "bos_user");
        model.setValue("msgtemplate", "您好");
        model.setValue("sv_msgtemplate", "您好");
        // Changing the business object empties the recipient entry and sets both template texts to
        // empty strings.
        model.setValue("msgentity", "sal_order");
        assertTrue(model.getEntryEntity("recipiententry").isEmpty());
        assertEquals("", model.getValue("msgtemplate"));
        assertEquals("", model.getValue("sv_msgtemplate"));
    }

    @Test
    void anotherRecipientTypeResetsTheRow() {
        DynamicObject row = addRow("recipientype", "bd_supplier", "relatedfield", "supplier", "relatedfieldname", "供应商",
                "contactsrange", "default", "recipientcontacts", "张三", "recipientemail", "zs@a.com");
        // Switching between two base-data types sets all five columns to " ".
        model.setValue("recipientype", "bd_customer", 0);
        assertEquals(Arrays.asList(" ", " ", " ", " ", " "), Arrays.asList(row.get("relatedfield"),
                row.get("relatedfieldname"), row.get("contactsrange"), row.get("recipientcontacts"), row.get("recipientemail")));

        row.set("relatedfield", "supplier");
        row.set("recipientcontacts", "张三");
        row.set("recipientemail", "zs@a.com");
        // Switching to customize blanks only relatedfield and keeps the typed contact and address.
        model.setValue("recipientype", "customize", 0);
        assertEquals(" ", row.get("relatedfield"));
        assertEquals("张三", row.get("recipientcontacts"));
        assertEquals("zs@a.com", row.get("recipientemail"));
    }

    @Test
    void theMessageTypeSwitchesTheEmailControls() {
        // Sms hides the email-only controls and shows bizplugin.
        model.setValue("msgtype", "Sms");
        assertVisible(true, "bizplugin");
        assertVisible(false, "recipientap", "filetypeap", "sender", "isdefault", "account");

        model.setValue("bizplugin", "plugin");
        model.setValue("msgchannel", "other");
        // The email channel is disabled before switching back, so that the warning on the switch
        // can be checked.
        Object email = QueryServiceHelper.queryOne("msg_channel_email", "id", new QFilter("number", "=", "email").toArray()).get("id");
        BusinessDataServiceHelper.loadSingle(email, "msg_channel_email").set("enable", false);
        // Switching back to BillEmail resets msgchannel to email, even though other was chosen and
        // email is now disabled. It also clears bizplugin, shows the email controls and shows one
        // tip.
        model.setValue("msgtype", "BillEmail");
        assertEquals("email", model.getValue("msgchannel"));
        assertEquals("", model.getValue("bizplugin"));
        assertVisible(true, "recipientap", "filetypeap", "sender", "isdefault", "account");
        assertEquals(Collections.singletonList("邮箱渠道未启用，请先在消息渠道中配置并启用编码为email的消息渠道。"), template.getTips());
    }

    @Test
    void anotherChannelShowsItsAccount() {
        model.setValue("msgchannel", "other");
        assertEquals("other@example.com", model.getValue("account"));
        // An unknown channel number leaves account at the previous channel's value.
        model.setValue("msgchannel", "unknown");
        assertEquals("other@example.com", model.getValue("account"));
    }

    @Test
    void theAttachmentCheckboxesKeepTheFileTypeInStep() {
        // filetype traced step by step: excel gives xls, adding bill gives xlsissendbill, pdf
        // gives issendbillpdf and clears issendexcel, and turning pdf off leaves issendbill.
        model.setValue("issendexcel", true);
        assertEquals("xls", model.getValue("filetype"));
        model.setValue("issendbill", true);
        assertEquals("xlsissendbill", model.getValue("filetype"));
        model.setValue("issendpdf", true);
        assertEquals("issendbillpdf", model.getValue("filetype"));
        assertEquals(false, model.getValue("issendexcel"));
        model.setValue("issendpdf", false);
        assertEquals("issendbill", model.getValue("filetype"));
    }

    @Test
    void savingABillEmailTemplateMarksTheDefaultScene() {
        // Saving a BillEmail template adds msgScene default to the JSON under initCacheKey, keeps
        // its other keys, and stores the record.
        template.getPageCache().put("initCacheKey", "{\"a\":1}");
        template.save();
        assertEquals(JSON.parseObject("{\"a\":1,\"msgScene\":\"default\"}"), JSON.parseObject(template.getPageCache().get("initCacheKey")));
        assertTrue(QueryServiceHelper.exists("msg_template", model.getDataEntity().getPkValue()));

        // Saving any other message type leaves the cached string unchanged.
        model.setValue("msgtype", "Sms");
        template.getPageCache().put("initCacheKey", "{\"a\":1}");
        template.save();
        assertEquals("{\"a\":1}", template.getPageCache().get("initCacheKey"));
    }
}
