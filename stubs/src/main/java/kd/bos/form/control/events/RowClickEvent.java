// Stand-in for the form platform: a row of a grid selected.
package kd.bos.form.control.events;

import java.util.EventObject;

public class RowClickEvent extends EventObject {

    public RowClickEvent(Object source) {
        super(source);
    }
}
