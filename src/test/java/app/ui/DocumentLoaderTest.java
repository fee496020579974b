/*
 * Checks the text document parser. One object holding every kind of value is read back through
 * DataNode's typed getters with defaults. Blank text gives null, and malformed text throws.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class DocumentLoaderTest {
    @Test
    void readsObjectsArraysAndScalars() {
        DataNode root = DocumentLoader.parseString(
                "{\"name\": \"plan \\\"A\\\"\", \"size\": 3, \"ratio\": 2.5, \"open\": true, \"none\": null,"
                        + " \"tags\": [\"x\", \"y\"], \"inner\": {\"depth\": 2}, \"stamp\": 12345678901234567890}");
        assertEquals("plan \"A\"", root.getString("name"));
        assertEquals(3, root.getInt("size", 0));
        // 2.5 read as an int gives 2, with the fraction dropped.
        assertEquals(2, root.getInt("ratio", 0));
        assertTrue(root.getBoolean("open", false));
        assertNull(root.get("none"));
        assertEquals(List.of("x", "y"), root.getStringList("tags"));
        assertEquals(2, root.getNode("inner").getInt("depth", 0));
        // A missing key gives the default that was passed in.
        assertEquals(7, root.getInt("missing", 7));
        // 12345678901234567890 does not fit a long, so it comes back as a double rounded to
        // 1.2345678901234567E19.
        assertEquals(1.2345678901234567E19, root.get("stamp"));
    }

    @Test
    void emptyTextGivesNoDocumentAndBrokenTextIsRefused() {
        assertNull(DocumentLoader.parseString("  "));
        // The array is never closed before the brace, so parsing must fail rather than return a
        // partial node.
        assertThrows(RuntimeException.class, () -> DocumentLoader.parseString("{\"a\": [1, 2}"));
        // An explicit false wins over the default true.
        assertFalse(DocumentLoader.parseString("{\"a\": false}").getBoolean("a", true));
    }
}
