// Stand-in for the form platform: hears the clicks of a control.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {

    default void beforeClick(BeforeClickEvent e) {
    }

    default void click(EventObject e) {
    }
}
