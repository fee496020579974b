/*
 * Loads every top-level class file found under app/ui in the class folder that holds OrderedMap,
 * running each static initialiser. It collects every class that fails, so that a broken
 * initialiser is reported by name together with its cause.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Every class of the build initialises: a string table whose encoded literal is empty leaves its entries unset. */
class StringTablesLoadTest {
    @Test
    void everyClassInitialises() throws Exception {
        // Treats the code source location as a directory of class files.
        File dir = new File(OrderedMap.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // Files whose names contain $ (nested and anonymous classes) are left out.
        File[] classes = new File(dir, "app/ui").listFiles((d, name) -> name.endsWith(".class") && !name.contains("$"));
        List<String> failed = new ArrayList<>();
        for (File file : classes) {
            String name = "app.ui." + file.getName().replace(".class", "");
            try {
                // The true argument makes forName run static initialisation.
                Class.forName(name, true, OrderedMap.class.getClassLoader());
            } catch (ExceptionInInitializerError | NoClassDefFoundError e) {
                failed.add(name + ": " + (e.getCause() == null ? e : e.getCause()));
            }
        }
        // Comparing against an empty list puts every failure into the assertion message.
        assertEquals(List.of(), failed);
    }
}
