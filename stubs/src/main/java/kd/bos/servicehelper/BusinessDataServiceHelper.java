// Stand-in for the form platform: the in-memory store of records, by entity and pk.
package kd.bos.servicehelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class BusinessDataServiceHelper {

    private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

    public static Map<Object, DynamicObject> store(String entityName) {
        return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public static void clear() {
        STORE.clear();
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        // A missing pk gives null in this stub, while the platform's loadSingle throws when no
        // record is found.
        return store(entityName).get(pk);
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }
}
