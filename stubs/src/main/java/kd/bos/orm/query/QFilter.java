// Stand-in for the form platform: query conditions; only "=" is used.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String field, String compare, Object value) {
        and(field, compare, value);
    }

    public QFilter and(String field, String compare, Object value) {
        conditions.add(new Object[] { field, value });
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] { this };
    }

    public boolean matches(DynamicObject record) {
        for (Object[] condition : conditions) {
            if (!String.valueOf(read(record, (String) condition[0])).equals(String.valueOf(condition[1]))) {
                return false;
            }
        }
        return true;
    }

    /** A reference field reads as the referenced id: its record's pk, or the "_id" value. */
    public static Object read(DynamicObject record, String field) {
        Object value = record.get(field);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        return value == null ? record.get(field + "_id") : value;
    }
}
