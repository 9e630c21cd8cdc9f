// Stand-in for the form platform: a field that references a record of another entity.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.LocaleString;

public class BasedataProp extends FieldProp {

    private final String baseEntityId;

    public BasedataProp(String name, LocaleString displayName, String baseEntityId) {
        super(name, displayName);
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }
}
