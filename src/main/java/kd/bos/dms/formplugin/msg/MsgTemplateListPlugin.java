/*
 * List plugin for message templates whose filter hook only defers to the base list plugin.
 */
package kd.bos.dms.formplugin.msg;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;

public class MsgTemplateListPlugin extends AbstractListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
    }
}
