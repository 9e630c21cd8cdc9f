// Stand-in for the form platform: the forms' metadata, read from forms.properties.
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FormMetadataCache {

    private static final Properties METADATA = new Properties();

    static {
        try (InputStream in = FormMetadataCache.class.getResourceAsStream("/forms.properties")) {
            METADATA.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FormConfig getFormConfig(String formId) {
        return new FormConfig(formId, METADATA);
    }
}
