/*
 * Clicking emailconfig on the personal settings page opens the email channel form for the current
 * user. It opens in EDIT on the channel that a dms_email_immapping row maps to that user, and in
 * ADDNEW when there is no such row. Each test starts from the host data of Example.storeHostData,
 * where the current user is 1001. Tests then save and close the opened channel to check how
 * mapping rows are written. The helpers open the settings page, read the status the channel form
 * opened in, and query one user's mapping rows.
 */
package kd.bos.dms.formplugin.channel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dms.formplugin.Example;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

class PersonInfoEmailChannelPluginTest {

    @BeforeEach
    void storeHostData() {
        // Resets stored records and sets the current user back to 1001 before each test, so
        // mappings stored by one test do not reach the next.
        Example.storeHostData();
    }

    /** The current user opens personal settings and clicks emailconfig; gives the channel form. */
    private static FormView clickEmailConfig() {
        FormShowParameter settings = new FormShowParameter();
        settings.setFormId("bos_personalsettings");
        FormView view = FormView.open(settings);
        // The channel form exists only as the form the settings view showed, so it is returned
        // from there.
        view.getControl("emailconfig").click();
        return view.getShownForm();
    }

    private static OperationStatus status(FormView channel) {
        // The cast relies on the channel being opened with a BaseShowParameter, whose status
        // defaults to ADDNEW.
        return ((BaseShowParameter) channel.getFormShowParameter()).getStatus();
    }

    private static DynamicObjectCollection mappings(long userId) {
        // Rows are stored with user_id and channel_id, but they are filtered on user and read back
        // as id and channel.
        return QueryServiceHelper.query("dms_email_immapping", "id,channel", new QFilter("user", "=", userId).toArray());
    }

    @Test
    void emailConfigOpensANewChannelUnlessTheMappedOneIsStored() {
        FormView channel = clickEmailConfig();
        assertEquals("msg_channel_email", channel.getFormShowParameter().getFormId());
        assertEquals(OperationStatus.ADDNEW, status(channel));
        // The channel form is shown with a close callback whose action id is emailconfig, and the
        // mapping written on close in the last test depends on that callback.
        assertEquals("emailconfig", channel.getFormShowParameter().getCloseCallBack().getActionId());

        DynamicObject stored = Example.store("msg_channel_email", "number", "mine", "fromaccount", "me@example.com");
        // Maps user 1001 to the stored channel, so the next click must open that record in EDIT
        // with its fromaccount loaded.
        DynamicObject mapping = Example.store("dms_email_immapping", "user_id", 1001L, "channel_id", stored.getPkValue());
        channel = clickEmailConfig();
        assertEquals(OperationStatus.EDIT, status(channel));
        assertEquals("me@example.com", channel.getModel().getValue("fromaccount"));

        // A mapping to channel 0 and a mapping to an id with no stored channel both count as no
        // mapping, and both give ADDNEW.
        mapping.set("channel_id", 0L);
        assertEquals(OperationStatus.ADDNEW, status(clickEmailConfig()));
        mapping.set("channel_id", 424242L);
        assertEquals(OperationStatus.ADDNEW, status(clickEmailConfig()));
    }

    @Test
    void aChannelFromPersonalSettingsIsAnEmailChannelWithCategoryLocked() {
        FormView channel = clickEmailConfig();
        // A channel opened through emailconfig is preset with this service class and the email
        // category, and its category cannot be edited.
        assertEquals("kd.bos.workflow.engine.msg.handler.EmailServiceHandler", channel.getModel().getValue("serviceclass"));
        assertEquals("email", channel.getModel().getValue("category"));
        assertFalse(channel.isEnabled("category"));

        DynamicObject stored = Example.store("msg_channel_email", "number", "mine");
        Example.store("dms_email_immapping", "user_id", 1001L, "channel_id", stored.getPkValue());
        // The category stays locked when an existing mapped channel is opened in EDIT.
        assertFalse(clickEmailConfig().isEnabled("category"));

        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("msg_channel_email");
        // The same form opened from another parent gets no presets and an editable category, so
        // the presets depend on the path the form was opened from.
        FormView other = Example.show(Example.openParent(Example.BILL), parameter);
        assertNull(other.getModel().getValue("serviceclass"));
        assertNull(other.getModel().getValue("category"));
        assertTrue(other.isEnabled("category"));
    }

    @Test
    void closingTheChannelMapsItToTheCurrentUser() {
        // User 2002's mapping to channel 7 must survive when user 1001 saves a channel.
        Example.store("dms_email_immapping", "user_id", 2002L, "channel_id", 7L);
        FormView channel = clickEmailConfig();
        channel.save();
        channel.close();
        // Saving and then closing stores the saved channel's primary key as user 1001's mapping.
        assertEquals(channel.getModel().getDataEntity().getPkValue(), mappings(1001L).get(0).get("channel"));
        assertEquals(7L, mappings(2002L).get(0).get("channel"));

        RequestContext.get().setCurrUserId(3003L);
        // User 3003 already has a row that points at channel 0. Closing must update that row and
        // add no second one, which the single row with the same id confirms.
        DynamicObject row = Example.store("dms_email_immapping", "user_id", 3003L, "channel_id", 0L);
        channel = clickEmailConfig();
        channel.save();
        channel.close();
        DynamicObjectCollection rows = mappings(3003L);
        assertEquals(1, rows.size());
        assertEquals(row.getPkValue(), rows.get(0).get("id"));
        assertEquals(channel.getModel().getDataEntity().getPkValue(), rows.get(0).get("channel"));
    }
}
