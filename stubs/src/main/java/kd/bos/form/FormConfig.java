// Stand-in for the form platform: one form's metadata from forms.properties.
package kd.bos.form;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class FormConfig {

    private final String formId;
    private final Properties metadata;

    FormConfig(String formId, Properties metadata) {
        this.formId = formId;
        this.metadata = metadata;
    }

    /** The form's data lives in the entity named like the form. */
    public String getEntityTypeId() {
        return formId;
    }

    private String get(String key) {
        return metadata.getProperty(formId + "." + key);
    }

    public List<String> getPlugins() {
        String plugins = get("plugins");
        return plugins == null ? Collections.emptyList() : Arrays.asList(plugins.split(","));
    }

    /** The entry whose metadata lists the field, or null for a header field. */
    public String getEntryOf(String field) {
        String prefix = formId + ".entry.";
        for (String name : metadata.stringPropertyNames()) {
            if (name.startsWith(prefix) && Arrays.asList(metadata.getProperty(name).split(",")).contains(field)) {
                return name.substring(prefix.length());
            }
        }
        return null;
    }

    public boolean isEntry(String key) {
        return get("entry." + key) != null;
    }

    public String getBasedataEntity(String field) {
        return get("basedata." + field);
    }

    public String getControlClass(String key) {
        return get("control." + key);
    }
}
