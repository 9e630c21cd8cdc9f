/*
 * Shows an email preview. Before binding, it copies the caller's "title" parameter into the title
 * field and sets the "content" parameter as the HTML control's markup.
 */
package kd.bos.dms.formplugin.msg;

import java.util.EventObject;

import kd.bos.form.control.Html;
import kd.bos.form.plugin.AbstractFormPlugin;

public class EmailViewFormPlugin extends AbstractFormPlugin {

    public static final String TITLE ="title";
    public static final String CONTENT ="content";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        String title =(String)this.getView().getFormShowParameter().getCustomParam(TITLE);
        this.getModel().setValue(TITLE,title);
        String content = (String)this.getView().getFormShowParameter().getCustomParam(CONTENT);
        Html htmlControl = this.getView().getControl(CONTENT);
        htmlControl.setConent(content);
    }
}
