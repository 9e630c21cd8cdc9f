// Stand-in for the form platform: queries over the in-memory store.
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject stored : BusinessDataServiceHelper.store(entityName).values()) {
            if (Arrays.stream(filters).allMatch(filter -> filter.matches(stored))) {
                DynamicObject row = new DynamicObject(entityName);
                // Field names are used as written, untrimmed, and a dotted path such as
                // supplier.name is not followed, unlike the platform's query.
                for (String field : fields.split(",")) {
                    row.set(field, QFilter.read(stored, field));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public static DynamicObject queryOne(String entityName, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, fields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entityName, Object pk) {
        return BusinessDataServiceHelper.store(entityName).containsKey(pk);
    }
}
