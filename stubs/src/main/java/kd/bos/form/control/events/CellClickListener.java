// Stand-in for the form platform: hears the cell clicks of a grid.
package kd.bos.form.control.events;

public interface CellClickListener {

    void cellClick(CellClickEvent e);

    void cellDoubleClick(CellClickEvent e);
}
