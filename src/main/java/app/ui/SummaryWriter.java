/*
 * Writes a delimited table through CsvWriter2: each write call emits a two-row header, five raw
 * labels and then five translated ones, followed by data rows. For each field, the resolver
 * supplies its values; every key source and scope pair with a non-empty value becomes a row of
 * five cells: field key, field value, group name, scope name and value. Each row is five
 * appendString calls followed by flush. Labels come from a ten-entry string table built when the
 * class loads.
 */
package app.ui;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class SummaryWriter {
    
    private final CsvWriter2 out;
    private final List<Group > classes;
    private final List<Person > scopes;
    private final CellFactory resolver;
    
    public SummaryWriter(Session project, PrintWriter out) {
        this.out = new CsvWriter2(out, project);
        this.resolver = project.getBackups();
        // The key sources are taken from the project once, in the constructor, and are reused for
        // every field.
        this.classes = project.getKeySources();
        this.scopes = new ArrayList<Person >();
        // UNKNOWN comes first, then the project's scopes; within each group, rows follow this
        // order.
        scopes.add(Person.UNKNOWN);
        scopes.addAll(project.getProfiles().getScopes());
    }

    private void writeHeader() {
        // The raw header row uses table entries 2, 7, 1, 3, 5 in that order; the translated row
        // uses 0, 4, 6, 9, 8.
        out.appendString(STRINGS[2]);
        out.appendString(STRINGS[7]);
        out.appendString(STRINGS[1]);
        out.appendString(STRINGS[3]);
        out.appendString(STRINGS[5]);
        out.flush();
        out.appendString(Messages2.translate(STRINGS[0]));
        out.appendString(Messages2.translate(STRINGS[4]));
        out.appendString(Messages2.translate(STRINGS[6]));
        out.appendString(Messages2.translate(STRINGS[9]));
        out.appendString(Messages2.translate(STRINGS[8]));
        out.flush();
    }
    
    public void write(List<ColumnNames>  fields) {
        // The header is written on every call, so two calls produce two header blocks.
        writeHeader();
        for (ColumnNames  field : fields) {
            writeMember(field);
        }
    }

    /**
     * List of fields
     */
    void writeFieldList(List<Item2 > fields) {
        writeHeader();
        for (Assignment  field : fields) {
            writeMember(field);
        }
    }

    /**
     * Just print a row for each value.
     */
    private void writeMember(Assignment  field) {
        FieldValues values = resolver.resolveValues(field);
        // A field the resolver cannot resolve produces no rows at all.
        if (values == null) {
            return;
        }
        //  for each annotation, write a line for each value.
        for (Group annot : classes) {
            // Groups form the outer loop and scopes the inner one, so all rows for one group are
            // written together.
            for (Person scope : scopes) {
                final String value = values.getValue(annot, scope);
                if (value == null ) {
                    // The value was not set.
                    continue;
                }
                if (value.isEmpty()) {
                    // no use to write blank lines.
                    continue;
                }
                // The cell order matches the five header columns.
                out.appendString(field.getKey());
                out.appendString(field.getValue());
                out.appendString(annot.getName());
                out.appendString(scope.getName());
                out.appendString(value);
                out.flush();
            }
        }
    }

    /**
     * Ten entries, filled once by the static block below.
     */
    private static final String[] STRINGS;

    static {
        // decode the packed, length-prefixed string table
        String[] decoded = new String[10];
        // The first source is read with chunk length 4 and seed 46, and the second with chunk
        // length 7 and seed 21.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 4;
        int position = -1;
        int seed = 46;
        boolean secondPart = false;
        while (packedLength > 0) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                // Same scheme as above: the mask cycles through seven values by character index
                // and is combined with the seed by XOR.
                switch (i % 7) {
                    case 0:
                        mask = 35;
                        break;
                    case 1:
                        mask = 5;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (seed ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                // A remaining character gives the next chunk's length; otherwise decoding moves to
                // the second source or stops.
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 7;
            position = -1;
            seed = 21;
            secondPart = true;
        }
        STRINGS = decoded;
    }

}
