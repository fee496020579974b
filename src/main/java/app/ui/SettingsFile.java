package app.ui;

import java.awt.Component;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Reads and writes the context's overall configuration as a settings file,
 * either as plain text lines or as tagged records. The format is selected
 * by the suffix of the file name.
 */
public class SettingsFile {

    /**
     * Creates a new settings file dialog in mode 1.
     *
     * @param parent the parent frame
     *
     * @return created dialog
     */
    public static ChooserDialog newLoadDialog(JFrame parent) {
        return new ChooserDialog(parent, 1);
    }

    /**
     * Creates a new settings file dialog in mode 2.
     *
     * @param parent the parent frame
     *
     * @return created dialog
     */
    public static ChooserDialog newSaveDialog(JFrame parent) {
        return new ChooserDialog(parent, 2);
    }

    /**
     * Shows the save dialog and exports all settings to a single file,
     * in a format chosen by the suffix of the chosen file.
     *
     * @param parent parent window
     * @param context the processing context
     * @throws IOException if the file cannot be written
     * @throws CancelledException if the user cancels the dialog
     */
    private static void exportWithDialog(Window parent, Session context)
    throws IOException, CancelledException {
        final File file = chooseFile(parent, context, 1);
        if (file != null) try {
            writeSettingsFile(context, file);
        }
        catch (IOException t) {throw wrapException(t);}
    }

    /**
     * Shows the open dialog and imports all settings from a single file.
     * The format is again figured out by the file suffix.
     *
     * @param parent parent window
     * @param context the processing context
     * @throws IOException if the file cannot be opened
     * @throws CancelledException if the user cancels the dialog
     */
    private static void importWithDialog(Window parent, Session context)
    throws IOException, CancelledException {
        final File file = chooseFile(parent, context, 2);
        if (file != null) try {
            readSettingsFile(context, file);
        }
        catch (IOException t) {throw wrapException(t);}
    }

    /**
     * Writes settings in the detected format. The file suffix selects
     * the tagged-text format; otherwise plain text format is used.
     *
     * @param context the processing context
     * @param file target file
     * @throws IOException if the file cannot be written
     */
    private static void writeSettingsFile(Session context, File file)
    throws IOException {
        final String encoding = GraphicsWriter.getEncoding();
        final PrintWriter writer = new EncodedFileWriter(file, FILE_ENCODING);
        final String name = file.getName().toLowerCase();
        if (name.endsWith(CSV_SUFFIX)) {
            writeTaggedText(context, new CsvWriter2(writer, context));
            if (encoding != null) writePlainText(context, writer);
        }
         else {
            writePlainText(context, writer);
        }
        writer.close();
    }

    /**
     * Writes tabular lines in the plain text format.
     *
     * @param context the processing context
     * @param writer <code>writer</code> to use
     */
    private static void writePlainText(Session context, PrintWriter writer) {
        final String encoding = GraphicsWriter.getEncoding();
        writer.println(SETTINGS_FILE_HEADER);
        Date date = new Date();
        writer.println(DATE_PREAMBLE_LINE + date);
        writer.println();
        writer.printf(IDENTITY_PAIR, context.getName(), context.getTitle());
        writer.println();
        items: {
            for (Tag tag : context.getSettings().getTags()) {
                writer.printf(FIELD_PAIR, tag.getName(), tag.getValue());
                if (encoding != null) break items;
            }
            writer.println();
        }
        keySources: {
            for (Group tag : context.getKeySources()) {
                writer.printf(GROUP_PAIR, tag.getName(), tag.getValue());
                if (encoding != null) break keySources;
            }
            writer.println();
        }
        collapsibles: {
            for (Collapsible tag : context.getRegistry().getGroups()) {
                writer.printf(CHANNEL_PAIR, tag.getName(), tag.getValue());
                if (encoding != null) break collapsibles;
            }
            writer.println();
        }
        devices: {
            for (ProjectNode tag : context.getRegistry().getElements()) {
                writer.printf(DEVICE_PAIR, tag.getSimpleName(), tag.getLabel());
                if (encoding != null) break devices;
            }
            writer.println();
        }
        scopes: {
            for (Person tag : context.getProfiles().getScopes()) {
                writer.printf(SENSOR_PAIR, tag.getFirstName(), tag.getLastName());
                if (encoding != null) break scopes;
            }
            writer.println();
        }
        rules: {
            for (Scheme  tag : context.getLocale().getItems()) {
                writer.printf(TRIGGER_PAIR, tag.getName(), tag.getTitle());
                if (encoding != null) break rules;
            }
            writer.println();
        }
        for (Kind tab : Kind.values()) {
            final String prefix = LEVEL_PREFIX + tab.name().toLowerCase();
            levels: {
                for (Entity level : context.getMonitor(tab).getEntries()) {
                    writer.printf(LEVEL_PAIR, prefix, level.getName(), level.getTitle());
                    if (encoding != null) break levels;
                }
                writer.println();
            }
            if (encoding != null) break;
        }
    }

    /**
     * Writes tagged comma separated records.
     *
     * @param context the processing context
     * @param csv <code>CsvWriter2</code> to use
     */
    private static void writeTaggedText(Session context, CsvWriter2 csv) {
        Date date = new Date();
        final String encoding = GraphicsWriter.getEncoding();
        csv.appendString(CSV_PREAMBLE_LINE).appendString(date.toString());
        csv.flush();
        csv.appendString(IDENTITY_WIRE_NAME).appendString(context.getName()).appendString(context.getTitle()).flush();
        csv.flush();
        items: {
            for (Tag tag : context.getSettings().getTags()) {
                csv.appendString(FIELD_WIRE_NAME).appendString(tag.getName()).appendString(tag.getValue()).flush();
                if (encoding != null) break items;
            }
            csv.flush();
        }
        keySources: {
            for (Group tag : context.getKeySources()) {
                csv.appendString(GROUP_WIRE_NAME).appendString(tag.getName()).appendString(tag.getValue()).flush();
                if (encoding != null) break keySources;
            }
            csv.flush();
        }
        collapsibles: {
            for (Collapsible tag : context.getRegistry().getGroups()) {
                csv.appendString(CHANNEL_WIRE_NAME).appendString(tag.getName()).appendString(tag.getValue()).flush();
                if (encoding != null) break collapsibles;
            }
            csv.flush();
        }
        devices: {
            for (ProjectNode tag : context.getRegistry().getElements()) {
                csv.appendString(DEVICE_WIRE_NAME).appendString(tag.getSimpleName()).appendString(tag.getLabel()).flush();
                if (encoding != null) break devices;
            }
            csv.flush();
        }
        scopes: {
            for (Person tag : context.getProfiles().getScopes()) {
                csv.appendString(SENSOR_WIRE_NAME).appendString(tag.getFirstName()).appendString(tag.getLastName()).flush();
                if (encoding != null) break scopes;
            }
            csv.flush();
        }
        rules: {
            for (Scheme tag : context.getLocale().getItems()) {
                csv.appendString(TRIGGER_WIRE_NAME).appendString(tag.getName()).appendString(tag.getTitle()).flush();
                if (encoding != null) break rules;
            }
            csv.flush();
        }
        for (Kind tab : Kind.values()) {
            final String prefix = LEVEL_GROUP_WIRE_PREFIX + tab.name().toLowerCase();
            levels: {
                for (Entity level : context.getMonitor(tab).getEntries()) {
                    csv.appendString(prefix).appendString(level.getName()).appendString(level.getTitle()).flush();
                    if (encoding != null) break levels;
                }
                csv.flush();
            }
            if (encoding != null) break;
        }
    }

    /**
     * Loads every setting from a single file. The file suffix selects the
     * tagged record format; otherwise the plain text format is used.
     *
     * @param context the processing context
     * @param file file to read
     * @throws IOException if the file cannot be opened
     */
    public static void readSettingsFile(Session context, File file)
    throws IOException {
        final CharsetDetectingStream charset = new CharsetDetectingStream(new FileInputStream(file));
        final String charsetName = charset.getCharset();
        final String encoding = GraphicsWriter.getEncoding();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(charset, charsetName));
        final String name = file.getName().toLowerCase();
        if (name.endsWith(CSV_LOAD_SUFFIX)) {
            readTaggedRecords(context, new CsvReader(reader, context.getPluginHost().getCurrentSource()));
            if (encoding != null) readPlainLines(context, reader);
        }
         else {
            readPlainLines(context, reader);
        }
        reader.close();
    }

    /**
     * Reads plain text settings and applies each line.
     *
     * @param context the processing context
     * @param reader stream to read lines from
     */
    private static void readPlainLines(Session context, BufferedReader reader)
    throws IOException {
        final String encoding = GraphicsWriter.getEncoding();
        while (true) {
            String line = reader.readLine();
            while (line == null) {
                if (encoding == null) return;
            }
            // Text after a '#' is a comment.
            final int index = line.indexOf('#');
            if (index >= 0) line = line.substring(0, index);
            line = line.trim();
            if (line.length() == 0 && encoding == null) continue;
            applyLine(context, line);
            if (encoding != null) return;
        }
    }

    /**
     * Applies tagged records to the context.
     *
     * @param context the processing context
     * @param csv <code>CsvReader</code> to read from
     */
    private static void readTaggedRecords(Session context, CsvReader csv) {
        final String encoding = GraphicsWriter.getEncoding();
        while (csv.readNextRecord()) {
            final String tag = csv.getNextField(0);
            final String left = csv.getNextField(1);
            final String middle = csv.getNextField(3);
            final String right = csv.getNextField(4);
            int kind = -1;
            if (tag.equals(IDENTITY_WIRE_NAME)) kind = 0;
            else if (tag.equals(FIELD_WIRE_NAME)) kind = 1;
            else if (tag.equals(GROUP_WIRE_NAME)) kind = 2;
            else if (tag.equals(GROUP_WIRE_ALIAS)) kind = 3;
            else if (tag.equals(CHANNEL_WIRE_NAME)) kind = 4;
            else if (tag.equals(DEVICE_WIRE_NAME)) kind = 5;
            else if (tag.equals(SENSOR_WIRE_NAME)) kind = 6;
            else if (tag.equals(TRIGGER_WIRE_NAME)) kind = 7;
            else if (tag.equals(LEVEL_LOG_WIRE_NAME)) kind = 8;
            else if (tag.equals(LEVEL_PHYS_WIRE_NAME)) kind = 9;
            else if (tag.equals(LEVEL_TEMPEST_WIRE_NAME)) kind = 10;
            switch (kind) {
            case 0:
                if (middle != null && !middle.isEmpty()) context.setName(middle);
                if (right == null || right.isEmpty()) break;
                context.setTitle(right);
                if (encoding == null) break;
            //FALLTHROUGH
            case 1:
                Tag tag2 = OwnerResolver.findItemKey(context, left);
                if (tag2 == null) break;
                if (middle != null && !middle.isEmpty()) tag2.setName(middle);
                if (right == null || right.isEmpty()) break;
                tag2.setValue(right);
                if (encoding == null) break;
            //FALLTHROUGH
            case 2:
            case 3:
                Group tag3 = OwnerResolver.findEntity(context, left);
                if (tag3 == null) break;
                if (middle != null && !middle.isEmpty()) tag3.setName(middle);
                if (right == null || right.isEmpty()) break;
                tag3.setValue(right);
                if (encoding == null) break;
            //FALLTHROUGH
            case 4:
                Collapsible tag4 = OwnerResolver.findCollapsible(context, left);
                if (tag4 == null) break;
                if (middle != null && !middle.isEmpty()) tag4.setName(middle);
                if (right == null || right.isEmpty()) break;
                tag4.setValue(right);
                if (encoding == null) break;
            //FALLTHROUGH
            case 5:
                ProjectNode tag5 = OwnerResolver.findGroup3(context, left);
                if (tag5 == null) break;
                if (middle != null && !middle.isEmpty()) tag5.setSimpleName(middle);
                if (right == null || right.isEmpty()) break;
                tag5.setLabel(right);
                if (encoding == null) break;
            //FALLTHROUGH
            case 6:
                Person tag6 = OwnerResolver.findScope(context, left);
                if (tag6 == null) break;
                if (middle != null && !middle.isEmpty()) tag6.setLastName(middle);
                if (right == null || right.isEmpty()) break;
                tag6.setFirstName(right);
                if (encoding == null) break;
            //FALLTHROUGH
            case 7:
                Scheme tag7 = OwnerResolver.findRule(context, left);
                if (tag7 == null) break;
                if (middle != null && !middle.isEmpty()) tag7.setName(middle);
                if (right == null || right.isEmpty()) break;
                tag7.setTitle(right);
                if (encoding == null) break;
            //FALLTHROUGH
            case 8:
                applyRecordEntry(Kind.LOG, context, left, middle, right);
                if (encoding == null) break;
            //FALLTHROUGH
            case 9:
                applyRecordEntry(Kind.PHYS, context, left, middle, right);
                if (encoding == null) break;
            //FALLTHROUGH
            case 10:
                applyRecordEntry(Kind.TEMPEST, context, left, middle, right);
                break;
            default:
                break;
            }
            if (encoding != null) break;
        }
    }

    /**
     * Updates one alarm level entry.
     *
     * @param tab tab containing the entry
     * @param context the processing context
     * @param key item key
     * @param name new short name
     * @param title new descriptive title
     */
    private static void applyRecordEntry(Kind tab, Session context, String key, String name, String title) {
        final Entity level = context.getMonitor(tab).findEntity(key);
        if (level != null) {
            if (name != null && !name.isEmpty()) level.setName(name);
            if (title != null && !title.isEmpty()) level.setTitle(title);
        }
    }

    /**
     * Interprets and applies a single non comment line.
     *
     * @param context the processing context
     * @param line line in interchange format
     */
    private static void applyLine(Session context, String line) {
        try {
            final int keyEnd = line.indexOf("");
            final String keyword = line.substring(0, keyEnd).trim();
            final int separator = line.indexOf(VALUE_SEPARATOR, keyEnd);
            final String left = line.substring(keyEnd + 1, separator);
            final String right = line.substring(separator + 2);
            try {if (keyword.equalsIgnoreCase(IDENTITY_SIGNATURE)) applyIdentity(context, left, right);} catch (Exception e) {throw wrapException(e);}
            try {if (keyword.equalsIgnoreCase(GROUP_SIGNATURE)) applyGroupEntry(context, left, right);} catch (Exception e) {throw wrapException(e);}
            try {if (keyword.equalsIgnoreCase(FIELD_SIGNATURE)) applyFieldEntry(context, left, right);} catch (Exception e) {throw wrapException(e);}
            try {if (keyword.equalsIgnoreCase(FIELD_ALIAS_SIGNATURE)) applyFieldEntry(context, left, right);} catch (Exception e) {throw wrapException(e);}
            try {if (keyword.equalsIgnoreCase(CHANNEL_SIGNATURE)) applyChannelEntry(context, left, right);} catch (Exception e) {throw wrapException(e);}
            try {if (keyword.equalsIgnoreCase(DEVICE_SIGNATURE)) applyDeviceEntry(context, left, right);} catch (Exception e) {throw wrapException(e);}
            try {if (keyword.equalsIgnoreCase(LEVEL_LOG_SIGNATURE)) applyLevelRecord(context, Kind.LOG, left, right);} catch (Exception e) {throw wrapException(e);}
            try {if (keyword.equalsIgnoreCase(LEVEL_PHYS_SIGNATURE)) applyLevelRecord(context, Kind.PHYS, left, right);} catch (Exception e) {throw wrapException(e);}
            try {if (keyword.equalsIgnoreCase(LEVEL_TEMPEST_SIGNATURE)) applyLevelRecord(context, Kind.TEMPEST, left, right);} catch (Exception e) {throw wrapException(e);}
            try {if (keyword.equalsIgnoreCase(SENSOR_SIGNATURE)) applySensorEntry(context, left, right);} catch (Exception e) {throw wrapException(e);}
            try {if (keyword.equalsIgnoreCase(TRIGGER_SIGNATURE)) applyTriggerEntry(context, left, right);} catch (Exception e) {throw wrapException(e);}
        }
        catch (Exception t) {
            MessageLog.logOverflow(line);
        }
    }

    /**
     * Applies identity fields.
     *
     * @param context the processing context
     * @param left name/value pair
     * @param right title/value pair
     */
    private static void applyIdentity(Session context, String left, String right) {
        final String encoding = GraphicsWriter.getEncoding();
        LabelValue leftPair  = new LabelValue(left);
        LabelValue rightPair = new LabelValue(right);
        final String name, title;
        if (!LabelValue.getLabel(rightPair).isEmpty() || encoding != null) name = LabelValue.getLabel(rightPair);
        else name = LabelValue.getLabel(leftPair);
        if (!LabelValue.getValue(rightPair).isEmpty()) title = LabelValue.getValue(rightPair);
        else title = LabelValue.getValue(leftPair);
        context.setName(name);
        context.setTitle(title);
    }

    /**
     * Applies one key/value entry to the context settings tab.
     *
     * @param context the processing context
     * @param left name/value pair
     * @param right title/value pair
     */
    private static void applyGroupEntry(Session context, String left, String right) {
        final String encoding = GraphicsWriter.getEncoding();
        LabelValue leftPair  = new LabelValue(left);
        LabelValue rightPair = new LabelValue(right);
        final Tag currTag = OwnerResolver.findItemKey(context, LabelValue.getLabel(leftPair));
        if (currTag == null) {
            return;
        }
        final String name, value;
        if (!LabelValue.getLabel(rightPair).isEmpty() || encoding != null) {
            name = LabelValue.getLabel(rightPair);
            if (context.getSettings().getByName(LabelValue.getLabel(rightPair)) != null) {
                MessageLog.logLine(LogLevel.ERROR, DUPLICATE_KEY_KEYWORD + LabelValue.getLabel(rightPair));
                return;
            }
        }
        else {
            name = LabelValue.getLabel(leftPair);
        }
        if (!LabelValue.getValue(rightPair).isEmpty()) value = LabelValue.getValue(rightPair);
        else value = LabelValue.getValue(leftPair);
        currTag.update(name, value);
    }

    /**
     * Applies one key/value entry to the context key source tab.
     *
     * @param context the processing context
     * @param left name/value pair
     * @param right title/value pair
     */
    private static void applyFieldEntry(Session context, String left, String right) {
        final String encoding = GraphicsWriter.getEncoding();
        LabelValue leftPair  = new LabelValue(left);
        LabelValue rightPair = new LabelValue(right);
        final Group currTag = OwnerResolver.findEntity(context, LabelValue.getLabel(leftPair));
        if (currTag == null) {
            return;
        }
        final String name, value;
        if (!LabelValue.getLabel(rightPair).isEmpty() || encoding != null) {
            name = LabelValue.getLabel(rightPair);
            if (OwnerResolver.findEntity(context, LabelValue.getLabel(rightPair)) != null) {
                MessageLog.logLine(LogLevel.ERROR, DUPLICATE_KEY_KEYWORD + LabelValue.getLabel(rightPair));
                return;
            }
        }
        else {
            name = LabelValue.getLabel(leftPair);
        }
        if (!LabelValue.getValue(rightPair).isEmpty()) value = LabelValue.getValue(rightPair);
        else value = LabelValue.getValue(leftPair);
        currTag.setName(name);
        currTag.setValue(value);
    }

    /**
     * Applies one key/value entry to the context channels tab.
     *
     * @param context the processing context
     * @param left name/value pair
     * @param right title/value pair
     */
    private static void applyChannelEntry(Session context, String left, String right) {
        final String encoding = GraphicsWriter.getEncoding();
        LabelValue leftPair  = new LabelValue(left);
        LabelValue rightPair = new LabelValue(right);
        final Collapsible currTag = OwnerResolver.findCollapsible(context, LabelValue.getLabel(leftPair));
        if (currTag == null) {
            return;
        }
        final String name, value;
        if (!LabelValue.getLabel(rightPair).isEmpty() || encoding != null) {
            name = LabelValue.getLabel(rightPair);
            if (context.getRegistry().findElement(LabelValue.getLabel(rightPair)) != null) {
                MessageLog.logLine(LogLevel.ERROR, DUPLICATE_KEY_CHANNEL + LabelValue.getLabel(rightPair));
                return;
            }
        }
        else {
            name = LabelValue.getLabel(leftPair);
        }
        if (!LabelValue.getValue(rightPair).isEmpty()) value = LabelValue.getValue(rightPair);
        else value = LabelValue.getValue(leftPair);
        currTag.setName(name);
        currTag.setValue(value);
    }

    /**
     * Applies one key/value entry to the context devices tab.
     *
     * @param context the processing context
     * @param left name/value pair
     * @param right title/value pair
     */
    private static void applyDeviceEntry(Session context, String left, String right) {
        final String encoding = GraphicsWriter.getEncoding();
        LabelValue leftPair  = new LabelValue(left);
        LabelValue rightPair = new LabelValue(right);
        final ProjectNode currTag = OwnerResolver.findGroup3(context, LabelValue.getLabel(leftPair));
        if (currTag == null) {
            return;
        }
        final String name, value;
        if (!LabelValue.getLabel(rightPair).isEmpty() || encoding != null) {
            name = LabelValue.getLabel(rightPair);
            if (context.getRegistry().findGroup(LabelValue.getLabel(rightPair)) != null) {
                MessageLog.logLine(LogLevel.ERROR, DUPLICATE_KEY_KEYWORD + LabelValue.getLabel(rightPair));
                return;
            }
        }
        else {
            name = LabelValue.getLabel(leftPair);
        }
        if (!LabelValue.getValue(rightPair).isEmpty()) value = LabelValue.getValue(rightPair);
        else value = LabelValue.getValue(leftPair);
        currTag.setSimpleName(name);
        currTag.setLabel(value);
    }

    /**
     * Applies one level setting entry.
     *
     * @param context the processing context
     * @param tab targeted tab
     * @param left name/value pair
     * @param right title/value pair
     */
    private static void applyLevelRecord(Session context, Kind tab, String left, String right) {
        final String encoding = GraphicsWriter.getEncoding();
        final CategoryNode table = context.getMonitor(tab);
        LabelValue leftPair  = new LabelValue(left);
        LabelValue rightPair = new LabelValue(right);
        final Entity currTag = table.findEntity(LabelValue.getLabel(leftPair));
        if (currTag == null) {
            return;
        }
        final String name, title;
        if (!LabelValue.getLabel(rightPair).isEmpty() || encoding != null) {
            name = LabelValue.getLabel(rightPair);
            if (table.findEntity(LabelValue.getLabel(rightPair)) != null) {
                MessageLog.logLine(LogLevel.ERROR, DUPLICATE_KEY_KEYWORD + LabelValue.getLabel(rightPair));
                return;
            }
        }
        else {
            name = LabelValue.getLabel(leftPair);
        }
        if (!LabelValue.getValue(rightPair).isEmpty()) title = LabelValue.getValue(rightPair);
        else title = LabelValue.getValue(leftPair);
        currTag.setName(name);
        currTag.setTitle(title);
    }

    /**
     * Applies one key/value entry to the context sensor log tab.
     *
     * @param context the processing context
     * @param left name/value pair
     * @param right title/value pair
     */
    private static void applySensorEntry(Session context, String left, String right) {
        final String encoding = GraphicsWriter.getEncoding();
        LabelValue leftPair  = new LabelValue(left);
        LabelValue rightPair = new LabelValue(right);
        final Person currTag = OwnerResolver.findScope(context, LabelValue.getLabel(leftPair));
        if (currTag == null) {
            return;
        }
        if (currTag.hasFlags()) {
            // Flagged scopes are left unchanged.
            return;
        }
        final String name, value;
        if (!LabelValue.getLabel(rightPair).isEmpty() || encoding != null) {
            name = LabelValue.getLabel(rightPair);
            if (context.getProfiles().lookup(LabelValue.getLabel(rightPair)) != null) {
                MessageLog.logLine(LogLevel.ERROR, DUPLICATE_KEY_KEYWORD + LabelValue.getLabel(rightPair));
                return;
            }
        }
        else {
            name = LabelValue.getLabel(leftPair);
        }
        if (!LabelValue.getValue(rightPair).isEmpty()) value = LabelValue.getValue(rightPair);
        else value = LabelValue.getValue(leftPair);
        currTag.setNames(name, value);
    }

    /**
     * Applies one key/value entry to the context triggers tab.
     *
     * @param context the processing context
     * @param left name/value pair
     * @param right title/value pair
     */
    private static void applyTriggerEntry(Session context, String left, String right) {
        final String encoding = GraphicsWriter.getEncoding();
        LabelValue leftPair  = new LabelValue(left);
        LabelValue rightPair = new LabelValue(right);
        final Scheme currTag = OwnerResolver.findRule(context, LabelValue.getLabel(leftPair));
        if (currTag == null) {
            return;
        }
        final String name, value;
        if (!LabelValue.getLabel(rightPair).isEmpty() || encoding != null) {
            name = LabelValue.getLabel(rightPair);
            if (context.getLocale().findItem(LabelValue.getLabel(rightPair)) != null) {
                MessageLog.logLine(LogLevel.ERROR, DUPLICATE_KEY_KEYWORD + LabelValue.getLabel(rightPair));
                return;
            }
        }
        else {
            name = LabelValue.getLabel(leftPair);
        }
        if (!LabelValue.getValue(rightPair).isEmpty()) value = LabelValue.getValue(rightPair);
        else value = LabelValue.getValue(leftPair);
        currTag.setNameAndTitle(name, value);
    }

    /**
     * Shows the file chooser and accepts its output results.
     *
     * @param parent parent window
     * @param context the processing context
     * @param op 1 shows the save dialog, any other value the open dialog
     *
     * @return file chosen, or <code>null</code>
     *
     * @throws IOException if the file is invalid
     * @throws CancelledException if the user cancels the dialog
     */
    private static File chooseFile(Component parent, Session context, int op)
    throws IOException, CancelledException {
        final String encoding = GraphicsWriter.getEncoding();
        FileChooser chooser = new FileChooser();
        SuffixFileFilter.addSuffixFilter(chooser, TEXT_FILE_NAME, TXT_SUFFIX);
        chooser.setTitle(SETTINGS_FILE_NAME);
        String path = PrefStore.getValue(INITIAL_FOLDER, null);
        if (path != null) chooser.setSelectedFile(new File(path));
        if (path == null || encoding != null) {
            try {
                // Use the data folder as default
                DocumentFile dataFile = (DocumentFile) context.getCurrentSource();
                final File rootFolder = dataFile.getFile().getParentFile();
                final String fileName = dataFile.getBaseName() + DEFAULT_FILE_SUFFIX;
                chooser.setSelectedFile(new File(rootFolder, fileName));
            } catch (Exception t) {
                // No default selection
            }
        }
        int choice;
        if (op == 1) {
            choice = chooser.showSaveDialog(parent);
            if (encoding != null) choice = chooser.showOpenDialog(parent);
        }
        else {
            choice = chooser.showOpenDialog(parent);
        }
        if (choice != JFileChooser.APPROVE_OPTION) {
            throw new CancelledException();
        }
        final File file = chooser.getSelectedFile();
        if (file == null) return null;
        PrefStore.putValue(CURRENT_FOLDER, file.getCanonicalPath());
        return file;
    }

     /**
     * Accessor to the export helper function.
     *
     * @param context current context
     * @param parent parent widget
     *
     * @throws IOException if an I/O exception occurs
     * @throws CancelledException if the user cancels the dialog
     */
    static void exportSettings(Window parent, Session context) throws IOException, CancelledException {
        exportWithDialog(parent, context);
    }

    /**
     * Accessor to the import helper function.
     *
     * @param context current context
     * @param parent parent widget
     *
     * @throws IOException if an I/O exception occurs
     * @throws CancelledException if the user cancels the dialog
     */
    static void importSettings(Window parent, Session context) throws IOException, CancelledException {
        importWithDialog(parent, context);
    }

    /**
     * Returns the given exception unchanged.
     */
    private static <T extends Exception> T wrapException(T e) {
        return e;
    }

    private static final String[] STRINGS;

    // Decodes the string table from its stored form.
    static {
        final String[] table = new String[47];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunkLength = 7;
        int pos = -1;
        int key = 52;
        boolean secondBlob = false;
        while (blobLength > 0) {
            pos++;
            final char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0: mask = 38; break;
                    case 1: mask = 64; break;
                    case 2: mask = 37; break;
                    case 3: mask = 5; break;
                    case 4: mask = 114; break;
                    case 5: mask = 126; break;
                    default: mask = 84; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) break;
            blob = "";
            blobLength = blob.length();
            chunkLength = 5;
            pos = -1;
            key = 104;
            secondBlob = true;
        }
        STRINGS = table;
    }

    /**
     * Preference keys for the chooser folder.
     */
    private static final String INITIAL_FOLDER = STRINGS[6];
    private static final String CURRENT_FOLDER = STRINGS[41];

    // Keywords occurring at the beginning of each plain text line.
    private static final String IDENTITY_SIGNATURE     = STRINGS[37];
    private static final String GROUP_SIGNATURE        = STRINGS[12];
    private static final String FIELD_SIGNATURE        = STRINGS[3];
    private static final String FIELD_ALIAS_SIGNATURE  = STRINGS[45];
    private static final String CHANNEL_SIGNATURE      = STRINGS[21];
    private static final String DEVICE_SIGNATURE       = STRINGS[43];
    private static final String LEVEL_LOG_SIGNATURE    = STRINGS[40];
    private static final String LEVEL_PHYS_SIGNATURE   = STRINGS[18];
    private static final String LEVEL_TEMPEST_SIGNATURE = STRINGS[17];
    private static final String SENSOR_SIGNATURE       = STRINGS[25];
    private static final String TRIGGER_SIGNATURE      = STRINGS[33];
    private static final String VALUE_SEPARATOR        = STRINGS[11];

    private static final String SETTINGS_FILE_HEADER = STRINGS[10];
    private static final String DATE_PREAMBLE_LINE = STRINGS[31];
    private static final String CSV_PREAMBLE_LINE = STRINGS[7];

    private static final String IDENTITY_WIRE_NAME = STRINGS[0];
    private static final String FIELD_WIRE_NAME = STRINGS[14];
    private static final String GROUP_WIRE_NAME = STRINGS[23];
    private static final String GROUP_WIRE_ALIAS = STRINGS[5];
    private static final String CHANNEL_WIRE_NAME = STRINGS[13];
    private static final String DEVICE_WIRE_NAME = STRINGS[20];
    private static final String SENSOR_WIRE_NAME = STRINGS[39];
    private static final String TRIGGER_WIRE_NAME = STRINGS[24];
    private static final String LEVEL_LOG_WIRE_NAME = STRINGS[42];
    private static final String LEVEL_PHYS_WIRE_NAME = STRINGS[28];
    private static final String LEVEL_TEMPEST_WIRE_NAME = STRINGS[44];
    private static final String LEVEL_GROUP_WIRE_PREFIX = STRINGS[36];

    // Plain text line formats.
    private static final String IDENTITY_PAIR = STRINGS[2];
    private static final String FIELD_PAIR = STRINGS[27];
    private static final String GROUP_PAIR = STRINGS[22];
    private static final String CHANNEL_PAIR = STRINGS[15];
    private static final String DEVICE_PAIR = STRINGS[26];
    private static final String SENSOR_PAIR = STRINGS[35];
    private static final String TRIGGER_PAIR = STRINGS[29];
    private static final String LEVEL_PREFIX = STRINGS[4];
    private static final String LEVEL_PAIR = STRINGS[34];

    private static final String DUPLICATE_KEY_KEYWORD = STRINGS[9];
    private static final String DUPLICATE_KEY_CHANNEL = STRINGS[38];

    private static final String TEXT_FILE_NAME = STRINGS[30];
    private static final String SETTINGS_FILE_NAME = STRINGS[1];
    private static final String FILE_ENCODING = STRINGS[46];

    private static final String CSV_SUFFIX = STRINGS[16];
    private static final String CSV_LOAD_SUFFIX = STRINGS[8];
    private static final String TXT_SUFFIX = STRINGS[19];
    private static final String DEFAULT_FILE_SUFFIX = STRINGS[32];

}
