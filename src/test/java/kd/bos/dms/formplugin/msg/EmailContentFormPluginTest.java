/*
 * Tests the email content dialog, which edits a title, a content and a desensitized content per
 * language. It is shown from the email parent with three parameters: dmsLang, the language to
 * edit; value, JSON keyed by emailTitle, emailContent and emailDesenscontent and then by locale;
 * and dmsKey, which picks the active tab. Confirming checks the title and content of the session
 * language, and closing hands the edited language back to the parent's page cache.
 */
package kd.bos.dms.formplugin.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dms.formplugin.Example;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.container.Tab;
import kd.bos.form.control.RichTextEditor;

class EmailContentFormPluginTest {

    /**
     * Each part maps a locale to its text. Only en_US is filled, so the dialog opened in en_US
     * shows these three texts.
     */
    private static final String VALUE = "{\"emailTitle\":{\"en_US\":\"Shipped\"},\"emailContent\":{\"en_US\":\"<p>Sent</p>\"},"
            + "\"emailDesenscontent\":{\"en_US\":\"<p>S***</p>\"}}";

    private FormView parent;

    @BeforeEach
    void openParent() {
        Example.storeHostData();
        parent = Example.openParent(Example.BILL);
    }

    private FormView openContent(Object... keysAndValues) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("dms_emailcontent");
        return Example.show(parent, parameter, keysAndValues);
    }

    @Test
    void loadsTheChosenLanguageAndTab() {
        FormView view = openContent("dmsLang", "en_US", "value", VALUE, "dmsKey", "title");
        assertEquals("en_US", view.getModel().getValue("locale"));
        assertEquals("Shipped", view.getModel().getValue("title"));
        assertEquals("<p>Sent</p>", view.<RichTextEditor>getControl("content").getText());
        assertEquals("<p>S***</p>", view.<RichTextEditor>getControl("desenscontent").getText());
        // dmsKey title activates the msgtitle tab.
        assertEquals("msgtitle", view.<Tab>getControl("msgtab").getActiveTab());
    }

    @Test
    void confirmNeedsTheTitleAndContentOfTheSessionLanguage() {
        // The session language is zh_CN. An empty confirm shows one tip, and after the title and
        // content are filled a second confirm adds no tip, so the count stays at one.
        FormView view = openContent("dmsLang", "zh_CN", "dmsKey", "content");
        view.getControl("confirm").click();
        assertEquals(Arrays.asList("请录入“标题”和“正文”内容。"), view.getTips());
        view.getModel().setValue("title", "标题");
        view.<RichTextEditor>getControl("content").setText("正文");
        view.getControl("confirm").click();
        assertEquals(1, view.getTips().size());

        // When en_US is edited while the session is zh_CN, a different tip asks for the session
        // language's texts. The check reads msgInfo from the page cache, and zh_CN texts placed
        // there satisfy it.
        view = openContent("dmsLang", "en_US");
        view.getControl("confirm").click();
        assertEquals(Arrays.asList("请录入系统当前语种“标题”和“正文”内容。"), view.getTips());
        view.getPageCache().put("msgInfo", "{\"emailTitle\":{\"zh_CN\":\"标题\"},\"emailContent\":{\"zh_CN\":\"正文\"}}");
        view.getControl("confirm").click();
        assertEquals(1, view.getTips().size());
    }

    @Test
    void closingHandsTheLanguageToTheParent() {
        // Closing writes the dialog's dmsLang into the parent page's cache.
        openContent("dmsLang", "en_US").close();
        assertEquals("en_US", parent.getPageCache().get("dmsLang"));
    }
}
