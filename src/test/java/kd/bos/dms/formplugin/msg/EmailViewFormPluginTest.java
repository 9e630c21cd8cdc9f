/*
 * Shown from the email parent with title and content custom parameters, the email preview form
 * puts the title into its title field and passes the content, as markup, to the content Html
 * control.
 */
package kd.bos.dms.formplugin.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.bos.dms.formplugin.Example;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.Html;

class EmailViewFormPluginTest {

    @Test
    void showsTheTitleAndTheContentAsHtml() {
        Example.storeHostData();
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("dms_emailview");
        // Both values reach the form only as custom parameters of the show parameter.
        FormView view = Example.show(Example.openParent(Example.BILL), parameter,
                "title", "订单已发货", "content", "<p>您的订单已发货</p>");
        assertEquals("订单已发货", view.getModel().getValue("title"));
        assertEquals("<p>您的订单已发货</p>", view.<Html>getControl("content").getContent());
    }
}
