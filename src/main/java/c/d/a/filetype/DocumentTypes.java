/*
 * Maps a document type name to its file extensions; "document" is registered with the extension
 * pdf.
 */
package c.d.a.filetype;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DocumentTypes {

    public static final String[] icons = new String[] {
            "ic_document"
    };

    public static final Map<String, Set<String>> extensionsByType = new HashMap<>(icons.length);
    static {
        Set<String> set = new HashSet<>();

        set.add("pdf");
        extensionsByType.put("document", set);
    }

}
