/*
 * Builds a formatted report through a LatexWriter wrapped around the given PrintWriter. The
 * constructor writes the header at once: the project name and the current date, both with a colour
 * taken from the plugin host summary, then a heading and the raw title of the selected options.
 * Afterwards writeClasses or writeFieldsAll walks every key source and, for each key whose
 * annotation is present, prints the key's ancestor path indented by depth and one scope/value pair
 * per non-empty value. Labels come from a string table that the static block builds when the class
 * loads.
 */
package app.ui;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HtmlReport {

    /**
     * Every line of the report goes through this writer; the constructor already writes to it, so
     * the report body must follow construction.
     */
    private final LatexWriter out;
    /**
     * Person.UNKNOWN comes first and the project's scopes follow, and this order fixes the order
     * of scope/value pairs under each key.
     */
    private final List<Person > scopes;
    private final Session project;
    private final CellFactory resolver;
    /**
     * May be null; the heading then falls back to a translated label and writeClasses writes
     * nothing.
     */
    private final Group4 options;

    public HtmlReport(Session project, Group4 options, PrintWriter out) {
        this.resolver = project.getBackups();
        this.project = project;
        this.options = options;
        this.out = new LatexWriter(out);
        // The same colour string is passed to both setFont and setLink, so the name line and the
        // date line share it.
        final String color = project.getPluginHost().getSummary();
        this.out.setFont(project.getName(), color, Messages2.translate(STRINGS[3]));
        this.out.setLink(DateFormat.getDateInstance().format(new Date()), color, STRINGS[4]);
        // The heading is the title-cased label plus a separator entry, then either the translated
        // fallback or the options name, and it is shown twice, once by showText and once by
        // showTextLine.
        String heading = Messages2.format(STRINGS[1], TextCase.Title) + STRINGS[0];
        if (options == null) {
            heading += Messages2.translate(STRINGS[2]);
        } else {
            heading += options.getName();
        }
        this.out.showText(heading);
        this.out.showTextLine(heading);
        if (options != null) {
            this.out.writeRaw(options.getTitle());
        }

        this.scopes = new ArrayList<Person >();
        scopes.add(Person.UNKNOWN);
        scopes.addAll(project.getProfiles().getScopes());
    }

    public void writeClasses() {
        if (options == null) {
            // nothing selected to write
            return;
        }
        // Each key source gets a level-1 tagged entry even when none of its keys has a present
        // annotation.
        for (Group entity : project.getKeySources()) {
            out.writeTagged(1, entity.toString());
            for (ColumnNames key : options.getFlatChildren()) {
                final Annotation annot = entity.getAnnotation(key);
                // The null check lets keys with no annotation on this entity be skipped without
                // error.
                if (annot == null || !annot.isPresent()) {
                    continue;
                }
                writeMethod(key, entity);
            }
        }
        // finish runs only after all entities are written.
        out.finish();
    }

    private void writeMethod(ColumnNames key, Group entity) {
        // The path is built root first by inserting each parent at index 0; a key C under B under
        // A gives [A, B, C]. Each step is shown at scale 0.5 times its depth, so depth 2 gives
        // 1.0.
        List<ColumnNames > path = new ArrayList<ColumnNames >();
        for (ColumnNames k = key; k != null; k = k.getParent()) {
            path.add(0, k);
        }
        for (ColumnNames k : path) {
            out.showScaledText(0.5 * k.getDepth(), k.toString());
        }
        
        for (Person scope : scopes) {
            final String value = resolver.formatValue(entity, key, scope);
            // Null and empty values are skipped; otherwise the scope name is shown at 1.0 and its
            // value at 1.3 beneath the path.
            if (value != null && value.length() > 0) {
                out.showScaledText(1.0, scope.toString());
                out.showScaledText(1.3, value);
            }
        }
        // Pending output is flushed once per key, after its path and all of its values.
        out.flushPending();
    }
    
    /**
     * Takes its keys from the default registry's flat items rather than from options, so it does
     * not depend on a selection being set.
     */
    void writeFieldsAll() {
        for (Group entity : project.getKeySources()) {
            out.writeTagged(1, entity.toString());
            for (Item2 key : StoreFacade.getDefaultRegistry().getFlatItems()) {
                // Unlike writeClasses there is no null check here, so the annotation must exist
                // for each registry item.
                if (!entity.getAnnotation(key).isPresent()) {
                    continue;
                }
                writeField(key, entity);
            }
        }
        out.finish();
    }
    
    private void writeField(Item2 key, Group entity) {
        // Same root-first path and depth-based scaling as writeMethod, applied to registry items.
        List<Item2 > path = new ArrayList<Item2 >();
        for (Item2 k = key; k != null; k = k.getParent()) {
            path.add(0, k);
        }
        for (Item2 k : path) {
            out.showScaledText(0.5 * k.getDepth(), k.toString());
        }
        for (Person scope : scopes) {
            final String value = resolver.formatValue(entity, key, scope);
            if (value != null && value.length() > 0) {
                out.showScaledText(1.0, scope.toString());
                out.showScaledText(1.3, value);
            }
        }
        out.flushPending();
    }



    /**
     * Filled once by the static block; the constructor reads entries 0 to 4.
     */
    private static final String[] STRINGS;

    static {
        // decode the packed, length-prefixed string table
        String[] decoded = new String[5];
        // count is the next free slot; position starts at -1 because it is incremented before each
        // chunk is read, and the first source uses chunk length 2 and seed 7.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 2;
        int position = -1;
        int seed = 7;
        boolean secondPart = false;
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // The mask cycles through seven values by the character's index within the chunk,
                // and each character is XORed with seed XOR mask.
                switch (i % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 68;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // When characters remain, the one at position gives the length of the next chunk, and
            // the next pass steps over it.
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            // Once the first source is used up, decoding restarts on a second source with chunk
            // length 6 and seed 86; after that source it stops.
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 6;
            position = -1;
            seed = 86;
            secondPart = true;
        }
        STRINGS = decoded;
    }

}
