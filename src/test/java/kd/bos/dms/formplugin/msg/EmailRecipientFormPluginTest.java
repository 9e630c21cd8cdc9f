/*
 * Tests the recipient dialog, which lists candidates and returns the chosen one to its caller as
 * Recipient JSON. Its rows come from a single custom parameter. Under relatedername it receives a
 * Recipient array, and under recipientcontacts it receives contact items: item1 is itself JSON
 * with the name parts, and item2 is the address. The key used also decides which columns are
 * visible. openRecipients registers a close callback with action id recipient that keeps the
 * returned data in returned, so each test can see what OK handed back.
 */
package kd.bos.dms.formplugin.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dms.common.model.Recipient;
import kd.bos.dms.formplugin.Example;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

class EmailRecipientFormPluginTest {

    /**
     * Two Recipient objects in the JSON form that fastjson reads into that class. The second one
     * is checked column by column.
     */
    private static final String RECIPIENTS = "[{\"fieldName\":\"供应商\",\"recipientId\":11,\"recipientName\":\"甲公司\","
            + "\"contacts\":\"张三\",\"email\":\"zs@a.com\"},{\"fieldName\":\"客户\",\"recipientId\":12,"
            + "\"recipientName\":\"乙公司\",\"contacts\":\"李四\",\"email\":\"ls@b.com\"}]";
    /**
     * item1 is a JSON string nested inside a JSON string, hence the double escaping.
     */
    private static final String CONTACTS = "[{\"item1\":\"{\\\"recipientcontacts\\\":\\\"王五\\\",\\\"familyname\\\":\\\"王\\\","
            + "\\\"givenname\\\":\\\"五\\\"}\",\"item2\":\"ww@c.com\"}]";

    /** What the dialog handed back to its caller. */
    private Object returned;

    @BeforeEach
    void storeHostData() {
        Example.storeHostData();
    }

    private FormView openRecipients(String key, String json) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("dms_emailrecipient");
        // The anonymous plug-in acts as the caller: its closedCallBack receives whatever the
        // dialog returns when it closes.
        parameter.setCloseCallBack(new CloseCallBack(new AbstractFormPlugin() {
            @Override
            public void closedCallBack(ClosedCallBackEvent e) {
                returned = e.getReturnData();
            }
        }, "recipient"));
        // Only one data key is passed, and that key chooses both the input format and the visible
        // columns.
        return Example.show(Example.openParent(Example.BILL), parameter, key, json);
    }

    @Test
    void listsTheRecipientsOrElseTheContacts() {
        FormView view = openRecipients("relatedername", RECIPIENTS);
        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        assertEquals(2, rows.size());
        DynamicObject row = rows.get(1);
        // fieldName fills relatedfieldname, recipientId fills relatederid, recipientName fills
        // relatedername, contacts fills recipientcontacts, and email fills recipientemail.
        assertEquals(Arrays.asList("客户", 12L, "乙公司", "李四", "ls@b.com"), Arrays.asList(row.get("relatedfieldname"),
                row.get("relatederid"), row.get("relatedername"), row.get("recipientcontacts"), row.get("recipientemail")));
        // A recipient list hides the name-part columns and shows the recipient name.
        assertFalse(view.isVisible("familyname") || view.isVisible("givenname"));
        assertTrue(view.isVisible("relatedername"));

        view = openRecipients("recipientcontacts", CONTACTS);
        row = view.getModel().getEntryEntity("entryentity").get(0);
        // For a contacts list, the recipientcontacts, familyname and givenname values in item1
        // fill the row and item2 fills the email. The recipient columns are hidden and the name
        // parts are shown.
        assertEquals(Arrays.asList("王五", "王", "五", "ww@c.com"), Arrays.asList(row.get("recipientcontacts"),
                row.get("familyname"), row.get("givenname"), row.get("recipientemail")));
        for (String hidden : new String[] { "relatedfieldname", "recipientype", "relatederid", "relatedername" }) {
            assertFalse(view.isVisible(hidden));
        }
        assertTrue(view.isVisible("familyname"));
    }

    @Test
    void okReturnsTheSelectedRecipientOrAsksForOne() {
        FormView view = openRecipients("relatedername", RECIPIENTS);
        view.getControl("btnok").click();
        // OK with nothing selected shows the tip and does not close, so the callback has not run
        // and returned is still null.
        assertEquals(Arrays.asList("请选择数据。"), view.getTips());
        assertNull(returned);

        view.<EntryGrid>getControl("entryentity").selectRows(0);
        view.getControl("btnok").click();
        // The returned data is the selected row as a JSON string. Parsing it back gives recipient
        // 11 from row 0.
        Recipient recipient = JSON.parseObject((String) returned, Recipient.class);
        assertEquals(Arrays.asList(11L, "甲公司", "张三", "zs@a.com"), Arrays.asList(recipient.getRecipientId(),
                recipient.getRecipientName(), recipient.getContacts(), recipient.getEmail()));
        assertTrue(view.isClosed());
    }
}
