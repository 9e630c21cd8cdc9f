// Stand-in for the form platform: the grid of an entry: selected rows and cell clicks.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.CellClickEvent;
import kd.bos.form.control.events.CellClickListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;

public class EntryGrid extends Control {

    private int[] selectRows = new int[0];
    private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();
    private final List<CellClickListener> cellClickListeners = new ArrayList<>();

    public int[] getSelectRows() {
        return selectRows;
    }

    /** The user selects rows; the row listeners hear of it. */
    public void selectRows(int... rows) {
        selectRows = rows;
        rowClickListeners.forEach(listener -> listener.entryRowClick(new RowClickEvent(this)));
    }

    public void addRowClickListener(RowClickEventListener listener) {
        rowClickListeners.add(listener);
    }

    public void addCellClickListener(CellClickListener listener) {
        cellClickListeners.add(listener);
    }

    /** The user clicks a cell of this row. */
    public void cellClick(int row) {
        cellClickListeners.forEach(listener -> listener.cellClick(new CellClickEvent(this, row)));
    }
}
