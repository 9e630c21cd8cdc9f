// Stand-in for the form platform: hears the row selections of a grid.
package kd.bos.form.control.events;

public interface RowClickEventListener {

    default void entryRowClick(RowClickEvent e) {
    }
}
