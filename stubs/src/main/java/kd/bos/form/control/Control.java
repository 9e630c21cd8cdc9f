// Stand-in for the form platform: a control of a form by key; the user's click runs its click listeners.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;

public class Control {

    private String key;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    /** The user's click: beforeClick on every listener, then click unless one cancelled it. */
    public void click() {
        BeforeClickEvent before = new BeforeClickEvent(this);
        clickListeners.forEach(listener -> listener.beforeClick(before));
        if (!before.isCancel()) {
            clickListeners.forEach(listener -> listener.click(new EventObject(this)));
        }
    }
}
