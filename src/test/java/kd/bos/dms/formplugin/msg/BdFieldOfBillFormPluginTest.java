/*
 * Tests the picker that lists the bill's fields of one recipient type, opened from a recipient row
 * of a message template. Before each test, openTemplate opens a new template over the pur_order
 * bill. pickFieldFor adds a row of the given type, clicks its cell and then clicks
 * relatedfieldname, which shows the picker. Each fileentry row of the picker carries the type,
 * display name and field key of one matching bill field.
 */
package kd.bos.dms.formplugin.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dms.formplugin.Example;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.EntryGrid;

class BdFieldOfBillFormPluginTest {

    private FormView template;

    @BeforeEach
    void openTemplate() {
        Example.storeHostData();
        template = Example.openTemplate(Example.BILL, new FormShowParameter());
    }

    /** The picker that the template opens for a recipient row of this type. */
    private FormView pickFieldFor(String recipientType) {
        template.getModel().getEntryEntity("recipiententry").addNew();
        // Row 0 is clicked before relatedfieldname because the template opens the picker for the
        // row that was clicked last.
        template.getModel().setValue("recipientype", recipientType, 0);
        template.<EntryGrid>getControl("recipiententry").cellClick(0);
        template.getControl("relatedfieldname").click();
        return template.getShownForm();
    }

    @Test
    void listsTheBillFieldsOfTheType() {
        DynamicObjectCollection users = pickFieldFor("bos_user").getModel().getEntryEntity("fileentry");
        // creator references bos_user and operator references bd_operator, yet both are listed
        // under type bos_user, in the order the bill declares them.
        assertEquals(2, users.size());
        assertEquals(Arrays.asList("bos_user", "创建人", "creator"),
                Arrays.asList(users.get(0).get("type"), users.get(0).get("name"), users.get(0).get("number")));
        assertEquals(Arrays.asList("bos_user", "业务员", "operator"),
                Arrays.asList(users.get(1).get("type"), users.get(1).get("name"), users.get(1).get("number")));

        DynamicObjectCollection suppliers = pickFieldFor("bd_supplier").getModel().getEntryEntity("fileentry");
        // Only the supplier field references bd_supplier, so the list holds one row.
        assertEquals(1, suppliers.size());
        assertEquals("supplier", suppliers.get(0).get("number"));
    }

    @Test
    void okReturnsTheSelectedFieldOrAsksForOne() {
        FormView picker = pickFieldFor("bos_user");
        picker.getControl("btnok").click();
        // OK with no row selected only shows the tip: the picker stays open and relatedfield keeps
        // its blank " " value.
        assertEquals(Arrays.asList("请选择数据。"), picker.getTips());
        assertFalse(picker.isClosed());
        assertEquals(" ", template.getModel().getValue("relatedfield", 0));

        // Selecting row 1 (operator) and clicking OK closes the picker and writes both the field's
        // name and its key into row 0 of the template.
        picker.<EntryGrid>getControl("fileentry").selectRows(1);
        picker.getControl("btnok").click();
        assertTrue(picker.isClosed());
        assertEquals("业务员", template.getModel().getValue("relatedfieldname", 0));
        assertEquals("operator", template.getModel().getValue("relatedfield", 0));
    }
}
