// Stand-in for the form platform: the data of an open form: header values, entry rows, reference fields, change events.
package kd.bos.entity.datamodel;

import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.FormConfig;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AbstractFormDataModel {

    private final FormConfig config;
    private final List<AbstractFormPlugin> plugins;
    private DynamicObject dataEntity;

    public AbstractFormDataModel(FormConfig config, List<AbstractFormPlugin> plugins) {
        this.config = config;
        this.plugins = plugins;
    }

    /** Loads the stored record with this pk, or creates new data when pk is null. */
    public void load(Object pk) {
        String entityName = config.getEntityTypeId();
        dataEntity = pk == null ? BusinessDataServiceHelper.newDynamicObject(entityName)
                : BusinessDataServiceHelper.loadSingle(pk, entityName);
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    private DynamicObject row(String key, int rowIndex) {
        String entry = config.getEntryOf(key);
        return entry == null ? dataEntity : getEntryEntity(entry).get(rowIndex);
    }

    public Object getValue(String key) {
        return dataEntity.get(key);
    }

    public Object getValue(String key, int rowIndex) {
        return row(key, rowIndex).get(key);
    }

    public void setValue(String key, Object value) {
        setValue(key, value, 0);
    }

    public void setValue(String key, Object value, int rowIndex) {
        String baseEntity = config.getBasedataEntity(key);
        if (baseEntity != null && value != null && !(value instanceof DynamicObject)) {
            value = BusinessDataServiceHelper.loadSingle(value, baseEntity);
        }
        DynamicObject row = row(key, rowIndex);
        Object oldValue = row.get(key);
        if (Objects.equals(oldValue, value)) {
            return;
        }
        PropertyChangedArgs args = new PropertyChangedArgs(new FieldProp(key, null),
                new ChangeData(rowIndex, value, oldValue));
        plugins.forEach(plugin -> plugin.beforePropertyChanged(args));
        row.set(key, value);
        plugins.forEach(plugin -> plugin.propertyChanged(args));
    }

    public DynamicObjectCollection getEntryEntity(String entry) {
        if (dataEntity.get(entry) == null) {
            dataEntity.set(entry, new DynamicObjectCollection());
        }
        return (DynamicObjectCollection) dataEntity.get(entry);
    }

    public void batchCreateNewEntryRow(String entry, TableValueSetter setter) {
        for (Object[] values : setter.rows) {
            DynamicObject row = getEntryEntity(entry).addNew();
            for (int i = 0; i < values.length; i++) {
                row.set(setter.fields.get(i), values[i]);
            }
        }
    }

    /**
     * Does nothing in this stub; in the platform it updates the model's cached entry rows after
     * the collection was changed directly.
     */
    public void updateEntryCache(DynamicObjectCollection rows) {
    }
}
