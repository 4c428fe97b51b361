/*
 * Holds the parts of a multipart form as a list plus plain text fields as a map. Both start null
 * and are exposed only through getters here, so they are filled from within this package.
 */
package com.velreren.http.core.multipart;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FormData {

    List<FormPart> parts = null;
    Map<String, String> fields = null;

    public List<FormPart> getParts() {
        return parts;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    /**
     * A named form part that carries a text value, a file, or both.
     */
    public static class FormPart {
        String name;
        String value;
        File file;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public File getFile() {
            return file;
        }
    }

}
