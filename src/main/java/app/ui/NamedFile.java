/*
 * Pairs a File with a name string; the one-argument constructor leaves the name null.
 */
package app.ui;

import java.io.File;

class NamedFile {
    File file;
    String name;

    NamedFile(File f) {
        file = f;
    }

    NamedFile(File f, String n) {
        file = f;
        name = n;
    }
}
