package app.ui;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

class SchemaLoader {

    private final DatabaseDialect source;
    private final Session model;
    private final Map<String, Item2> fieldsByName = new HashMap<>();
    private final Map<Integer, CacheEntryWriter> bindings = new HashMap<>();
    private final Map<Integer, Group> entities = new HashMap<>();
    private final Map<Integer, String> names = new HashMap<>();
    private final Map<String, Item2> extraFields = new HashMap<>();

    private static final String[] strings;
    // Decodes the string table used for queries, column names and messages.
    static {
        String[] decoded = new String[82];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char shift = '\u0006';
        int position = -1;
        if (sourceLength == 0) strings = decoded; else
        parse: while (true) {
            int seed = 70;
            position++;
            String block = source.substring(position, position + shift);
            int state = -1;
            while (true) {
                int mode = state;
                int spare = state;
                char[] chars = block.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int remaining = charCount;
                char[] chars1 = chars;
                int seed2 = seed;
                int more;
                if (charCount <= 1) {
                    more = 0;
                } else {
                    more = 1;
                }
                while (true) {
                    if (more != 0) {
                        int remaining2 = remaining;
                        char[] chars2 = chars1;
                        int index2 = seed2;
                        remaining = remaining2;
                        if (remaining2 <= index) {
                            String str = new String(chars1).intern();
                            int remainingCopy = remaining;
                            switch (mode) {
                                case 0:
                                    decoded[count++] = str;
                                    if ((position += shift) < sourceLength) {
                                        shift = source.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break parse;
                                default:
                                    decoded[count++] = str;
                                    if ((position += shift) < sourceLength) {
                                        shift = source.charAt(position);
                                        continue parse;
                                    }
                                    source = "";
                                    sourceLength = "".length();
                                    shift = '\u0004';
                                    position = -1;
                                    break;
                            }
                            seed = 53;
                            position++;
                            block = source.substring(position, position + shift);
                            state = 0;
                            break;
                        }
                        more = 0;
                        continue;
                    }
                    int remaining2 = seed2;
                    char[] chars2 = chars1;
                    int index2 = index;
                    while (true) {
                        char[] chars3 = chars2;
                        int index3 = index2;
                        int seed3 = remaining2;
                        char ch = chars2[index2];
                        int keyByte;
                        switch (index % 7) {
                            case 0:
                                keyByte = 54;
                                break;
                            case 1:
                                keyByte = 127;
                                break;
                            case 2:
                                keyByte = 29;
                                break;
                            case 3:
                                keyByte = 98;
                                break;
                            case 4:
                                keyByte = 126;
                                break;
                            case 5:
                                keyByte = 81;
                                break;
                            default:
                                keyByte = 16;
                                break;
                        }
                        chars3[index3] = (char) (ch ^ (seed3 ^ keyByte));
                        index++;
                        if (seed2 != 0) {
                            more = 1;
                            break;
                        }
                        remaining2 = seed2;
                        chars2 = chars1;
                        index2 = seed2;
                    }
                }
            }
        }
    }

    SchemaLoader(final DatabaseDialect source, final Session model) {
        this.source = source;
        this.model = model;
    }

    private static void logMessage(final String str) {
        Log.log(str);
        if (ConfigReader.isFlagSet(1)) {
            ErrorLog.record(str);
        }
    }

    void load() throws SQLException {
        final String[] strings = SchemaLoader.strings;
        logMessage(strings[36]);
        loadFields();
        loadMappings();
        loadLinks();
        logMessage(strings[75]);
        logMessage(strings[44]);
        loadEntities();
        loadBindings();
        logMessage(strings[45]);
        loadJoins();
        logMessage(strings[61]);
        logMessage(strings[57]);
        loadCodecs();
        loadValues();
        logMessage(strings[40]);
        loadFlags();
        logMessage(strings[11]);
        loadIndexes();
        applyValues();
        logMessage(strings[30]);
        loadDefaults();
        logMessage(strings[71]);
        loadRelations();
    }

    private static Person resolveTarget(final Session model, String name) {
        if (name != null) {
            if (name.isEmpty()) {
                return Person.UNKNOWN;
            }
            return EntryFactory.scopeFor(model, name);
        }
        MessageLog.logCount(Messages2.message(SchemaLoader.strings[79]), new AppContext[0]);
        return null;
    }

    private void loadMappings() {
        if (this.source.isTableAbsent(SchemaLoader.strings[17])) {
            return;
        }
        try {
            String strings7 = SchemaLoader.strings[43];
            Dialect s0 = DbUtil.dialectFor(SchemaLoader.strings[12]);
            ResultSet executeQuery = s0.query(this.source);
            while (executeQuery.next()) {
                String strings8 = s0.getString(executeQuery, SchemaLoader.strings[66]);
                Group4 s2 = this.model.lookupSource(strings8);
                if (s2 != null) {
                    Topic lodge = s2.getOrCreateEntry(s0.getString(executeQuery, SchemaLoader.strings[31])).asTopic();
                    if (lodge != null) {
                        lodge.onRemoved();
                        Map<String, String> properties = lodge.getProperties();
                        String strings9 = SchemaLoader.strings[2];
                        final String key = s0.getString(executeQuery, strings9);
                        String strings10 = SchemaLoader.strings[77];
                        String value = s0.getString(executeQuery, strings10);
                        if (key.equals(SchemaLoader.strings[50])) {
                            ColumnNames node = EntryFactory.findNode(this.model, s2, value);
                            if (node != null) {
                                Topic lodge2 = node.asTopic();
                                if (lodge2 != null) {
                                    lodge2.splitOut(lodge);
                                }
                            }
                        } else if (key.equals(strings7)) {
                            lodge.setTitle(stripBrackets(value));
                            properties.put(key, value);
                        } else {
                            properties.put(key, value);
                        }
                    }
                }
            }
        }
        catch (SQLException e) {
            Log.log(e);
        }
    }

    private void loadLinks() {
        if (this.source.isTableAbsent(SchemaLoader.strings[7])) {
            return;
        }
        EntryTable table = new EntryTable();
        try {
            final Dialect s0 = DbUtil.dialectFor(SchemaLoader.strings[53]);
            for (ResultSet executeQuery2 = s0.query(this.source); executeQuery2.next(); table.put2(s0.getString(executeQuery2, SchemaLoader.strings[13]), s0.getString(executeQuery2, SchemaLoader.strings[39]), s0.getString(executeQuery2, SchemaLoader.strings[81]), s0.getString(executeQuery2, SchemaLoader.strings[59]))) {}
        }
        catch (SQLException e) {
            Log.log(e);
        }
        for (EntryGroup value : table.getEntries()) {
            try {
                Group4 book = this.model.lookupSource(value.getNamespace());
                if (book == null) {
                    continue;
                }
                String name = value.getName();
                if (name == null) {
                    continue;
                }
                String title = value.getValue(SchemaLoader.strings[49]);
                if (title == null) {
                    title = Messages2.message(SchemaLoader.strings[68]);
                }
                Topic lodge = book.getEntry(value.getValue(SchemaLoader.strings[80])).asTopic();
                if (lodge == null) {
                    continue;
                }
                Topic page = ItemFields.createPage(book, name, title, value.getValue(SchemaLoader.strings[42]), value.getValue(SchemaLoader.strings[72]), value.getValue(SchemaLoader.strings[35]));
                if (page == null) {
                    continue;
                }
                Leaf.check(value.getValue(SchemaLoader.strings[8]));
                lodge.insertSibling(page);
            }
            catch (Exception e2) {
                Log.log(e2);
            }
        }
    }

    private String stripBrackets(final String s) {
        try {
            final int index = s.indexOf(93, s.indexOf(91));
            return s.substring(index + 1).trim();
        }
        catch (Exception ex) {
            return "";
        }
    }

    private void loadFields() throws SQLException {
        final Dialect s0 = DbUtil.dialectFor(SchemaLoader.strings[60]);
        final ResultSet executeQuery = s0.query(this.source);
        while (executeQuery.next()) {
            final String string = s0.getString(executeQuery, SchemaLoader.strings[54]);
            final String string2 = s0.getString(executeQuery, SchemaLoader.strings[78]);
            if (this.findField(string, string2) == null) {
                Log.log(SchemaLoader.strings[55], string);
            }
            final Item2 field = this.findField(string, string2);
            if (field == null) {
                Log.log(SchemaLoader.strings[38], string);
            }
            if (field != null) {
                this.fieldsByName.put(string, field);
            }
            final Item2 lookup = StoreFacade.getDefaultRegistry().lookup(HexCodec2.decode(string2));
            if (lookup != null) {
                this.extraFields.put(string, lookup);
            }
        }
    }

    private Item2 findField(final String s, final String s2) {
        final Item2 find = StoreFacade.getDefaultRegistry().findNested(s, s2);
        if (find != null) {
            return find;
        }
        final Item2 find2 = StoreFacade.getRegistryFor(Kind.LOG).findNested(s, s2);
        if (find2 != null) {
            return find2;
        }
        final Item2 find3 = StoreFacade.getRegistryFor(Kind.PHYS).findNested(s, s2);
        if (find3 != null) {
            return find3;
        }
        return null;
    }

    private void loadEntities() throws SQLException {
        final Dialect s0 = DbUtil.dialectFor(SchemaLoader.strings[19]);
        final ResultSet executeQuery = s0.query(this.source);
        while (executeQuery.next()) {
            final int int1 = s0.getInt(executeQuery, SchemaLoader.strings[47]);
            final String string = s0.getString(executeQuery, SchemaLoader.strings[54]);
            this.names.put(int1, string);
            final Group group = EntryFactory.entityFor(this.model, s0.getString(executeQuery, SchemaLoader.strings[9]));
            if (group == null) {
                continue;
            }
            this.entities.put(int1, group);
            final Item2 category = this.fieldsByName.get(string);
            if (category == null) {
                Log.log(SchemaLoader.strings[16], string);
            }
            if (category == null) {
                continue;
            }
            this.bindings.put(int1, new CacheEntryWriter(this, group, category));
        }
    }

    private void loadBindings() {
        if (this.source.isTableAbsent(SchemaLoader.strings[41])) {
            return;
        }
        try {
            final Dialect s0 = DbUtil.dialectFor(SchemaLoader.strings[32]);
            final ResultSet executeQuery = s0.query(this.source);
            while (executeQuery.next()) {
                final Group group = EntryFactory.entityFor(this.model, s0.getString(executeQuery, SchemaLoader.strings[9]));
                if (group == null) {
                    continue;
                }
                final SeeTag create = SeeTag.create(s0.getString(executeQuery, SchemaLoader.strings[56]), s0.getString(executeQuery, SchemaLoader.strings[54]));
                if (create == null) {
                    continue;
                }
                final int int1 = s0.getInt(executeQuery, SchemaLoader.strings[47]);
                this.bindings.put(int1, new CacheEntryWriter(this, group, create));
            }
        }
        catch (SQLException e) {
            Log.log(e);
        }
    }

    private void loadJoins() throws SQLException {
        final Dialect s0 = DbUtil.dialectFor(SchemaLoader.strings[1]);
        final ResultSet executeQuery = s0.query(this.source);
        while (executeQuery.next()) {
            final String string = s0.getString(executeQuery, SchemaLoader.strings[13]);
            final Group4 lookupSource = this.model.lookupSource(string);
            if (lookupSource == null) {
                continue;
            }
            final String string2 = s0.getString(executeQuery, SchemaLoader.strings[54]);
            final ColumnNames find = Topic.find(lookupSource, string2);
            if (find == null) {
                MessageLog.logUnresolved(string, string2);
                continue;
            }
            final String string3 = s0.getString(executeQuery, SchemaLoader.strings[0]);
            final Group group = EntryFactory.entityFor(this.model, string3);
            if (group == null) {
                continue;
            }
            final int int1 = s0.getInt(executeQuery, SchemaLoader.strings[47]);
            this.bindings.put(int1, new CacheEntryWriter(this, group, find));
        }
    }

    private void loadCodecs() throws SQLException {
        final Dialect s0 = DbUtil.dialectFor(SchemaLoader.strings[62]);
        final ResultSet executeQuery = s0.query(this.source);
        while (executeQuery.next()) {
            final Person person = resolveTarget(this.model, s0.getString(executeQuery, SchemaLoader.strings[48]));
            if (person == null) {
                continue;
            }
            final RatingLevel codec = RatingLevel.fromString(s0.getString(executeQuery, SchemaLoader.strings[23]));
            final int int1 = s0.getInt(executeQuery, SchemaLoader.strings[47]);
            final CacheEntryWriter entry = this.bindings.get(int1);
            if (entry == null) {
                Log.log(SchemaLoader.strings[21], Integer.valueOf(int1));
            }
            if (entry != null) {
                entry.put3(person, codec);
            }
        }
    }

    private void loadValues() throws SQLException {
        final Dialect s0 = DbUtil.dialectFor(SchemaLoader.strings[58]);
        if (!this.source.tableExists(s0)) {
            return;
        }
        final EventBusHub eventBus = this.model.getEventBus();
        final ResultSet executeQuery = s0.query(this.source);
        while (executeQuery.next()) {
            final Person person = resolveTarget(this.model, s0.getString(executeQuery, SchemaLoader.strings[67]));
            if (person == null) {
                continue;
            }
            final String string = s0.getString(executeQuery, SchemaLoader.strings[76]);
            try {
                final int int1 = Integer.parseInt(string);
                final String name = this.names.get(int1);
                final Item2 field = this.extraFields.get(name);
                eventBus.bind(this.entities.get(Integer.valueOf(int1)), person, field);
            }
            catch (Exception t) {
                // Not a numeric binding id: resolve the value as a link instead.
                final Assignment link = resolveBinding(string);
                if (link == null) {
                    continue;
                }
                final int int2 = s0.getInt(executeQuery, SchemaLoader.strings[26]);
                final CacheEntryWriter cacheEntryWriter = this.bindings.get(int2);
                if (cacheEntryWriter != null) {
                    try {
                        final Item2 category2 = link.asCategory();
                        final Topic topic = link.asTopic();
                        if (category2 != null) {
                            eventBus.bind(cacheEntryWriter.cache, person, category2);
                        }
                        if (topic != null) {
                            eventBus.bind(cacheEntryWriter.cache, person, topic);
                        }
                    }
                    catch (Exception t2) {
                        Dialogs.showError(SchemaLoader.strings[63], t2);
                    }
                }
            }
        }
    }

    private Assignment resolveBinding(final String s) {
        try {
            final int parseInt = Integer.parseInt(s);
            return this.bindings.get(parseInt).keyProvider;
        }
        catch (Exception ex) {
            return StoreFacade.getDefaultRegistry().findBySymbol(s);
        }
    }

    private void loadFlags() {
        if (this.source.isTableAbsent(SchemaLoader.strings[4])) {
            return;
        }
        try {
            final Dialect s0 = DbUtil.dialectFor(SchemaLoader.strings[33]);
            final ResultSet executeQuery = s0.query(this.source);
            while (executeQuery.next()) {
                final String strings6 = SchemaLoader.strings[28];
                final boolean boolean1 = s0.getBoolean(executeQuery, strings6);
                final String strings7 = SchemaLoader.strings[69];
                s0.getBoolean(executeQuery, strings7);
                final String strings8 = SchemaLoader.strings[52];
                final boolean boolean3 = s0.getBoolean(executeQuery, strings8);
                final String strings9 = SchemaLoader.strings[47];
                final int int1 = s0.getInt(executeQuery, strings9);
                final CacheEntryWriter cacheEntryWriter = this.bindings.get(int1);
                if (cacheEntryWriter == null) {
                    continue;
                }
                if (cacheEntryWriter.keyProvider instanceof Item2) {
                    final Item2 category2 = (Item2) cacheEntryWriter.keyProvider;
                    final Attribute attribute = cacheEntryWriter.cache.attributeFor(category2);
                    category2.applyTo(null, cacheEntryWriter.cache, boolean1);
                    attribute.setFlag(boolean3);
                } else if (cacheEntryWriter.keyProvider instanceof ColumnNames) {
                    final ColumnNames node = (ColumnNames) cacheEntryWriter.keyProvider;
                    final Applicability applicability = cacheEntryWriter.cache.applicabilityFor(node);
                    if (applicability == null) {
                        continue;
                    }
                    node.applyTo(null, cacheEntryWriter.cache, boolean1);
                    applicability.setFlag(boolean3);
                }
            }
        }
        catch (SQLException e) {
            Log.log(e);
        }
    }

    private void loadIndexes() {
        if (this.source.isTableAbsent(SchemaLoader.strings[27])) {
            return;
        }
        try {
            final Dialect s0 = DbUtil.dialectFor(SchemaLoader.strings[46]);
            final ResultSet executeQuery = s0.query(this.source);
            while (executeQuery.next()) {
                final String string = s0.getString(executeQuery, SchemaLoader.strings[74]);
                final Tag tag = EntryFactory.tagFor(this.model, string);
                if (tag == null) {
                    continue;
                }
                final String strings6 = SchemaLoader.strings[47];
                final int int1 = s0.getInt(executeQuery, strings6);
                final CacheEntryWriter cacheEntryWriter = this.bindings.get(int1);
                if (cacheEntryWriter == null) {
                    continue;
                }
                if (cacheEntryWriter.keyProvider instanceof Item2) {
                    final Item2 category2 = (Item2) cacheEntryWriter.keyProvider;
                    final Attribute attribute = cacheEntryWriter.cache.attributeFor(category2);
                    attribute.getTags().add(tag);
                } else if (cacheEntryWriter.keyProvider instanceof ColumnNames) {
                    final ColumnNames node = (ColumnNames) cacheEntryWriter.keyProvider;
                    final Applicability applicability = cacheEntryWriter.cache.applicabilityFor(node);
                    if (applicability != null) {
                        applicability.getTags().add(tag);
                    }
                }
            }
        }
        catch (SQLException e) {
            Log.log(e);
        }
    }

    private void applyValues() {
        if (this.source.isTableAbsent(SchemaLoader.strings[37])) {
            return;
        }
        try {
            final Dialect s0 = DbUtil.dialectFor(SchemaLoader.strings[6]);
            final ResultSet executeQuery = s0.query(this.source);
            while (executeQuery.next()) {
                final String strings6 = SchemaLoader.strings[47];
                final int int1 = s0.getInt(executeQuery, strings6);
                final CacheEntryWriter cacheEntryWriter = this.bindings.get(int1);
                if (cacheEntryWriter == null) {
                    continue;
                }
                if (cacheEntryWriter.keyProvider instanceof Item2) {
                    this.applyField((Item2) cacheEntryWriter.keyProvider, cacheEntryWriter, executeQuery, s0);
                } else if (cacheEntryWriter.keyProvider instanceof ColumnNames) {
                    this.applyLink((ColumnNames) cacheEntryWriter.keyProvider, cacheEntryWriter, executeQuery, s0);
                }
            }
        }
        catch (SQLException e) {
            Log.log(e);
        }
    }

    private void applyField(final Item2 category2, final CacheEntryWriter cacheEntryWriter, final ResultSet rs, final Dialect dialect) throws SQLException {
        this.applyColumn(rs, dialect, cacheEntryWriter.cache.attributeFor(category2));
    }

    private void applyLink(final ColumnNames o, final CacheEntryWriter cacheEntryWriter, final ResultSet rs, final Dialect dialect) throws SQLException {
        final Applicability applicabilityFor = cacheEntryWriter.cache.applicabilityFor(o);
        if (applicabilityFor != null) {
            this.applyColumn(rs, dialect, applicabilityFor);
        }
    }

    private void applyColumn(final ResultSet rs, final Dialect dialect, final Applicability declaration) throws SQLException {
        final String strings = SchemaLoader.strings[81];
        final String type = dialect.getString(rs, strings);
        final String strings2 = SchemaLoader.strings[59];
        final String string = dialect.getString(rs, strings2);
        if (type.equalsIgnoreCase(SchemaLoader.strings[3])) {
            final Group group = declaration.getGroup();
            if (group.isLegacy()) {
                Log.log(SchemaLoader.strings[34], group.getId());
            }
            // A value like "scheme:x" applies to the named scheme only.
            if (string.length() > 2 && string.charAt(string.length() - 2) == ':') {
                final String substring = string.substring(0, string.length() - 2);
                final Scheme scheme = this.model.getLocale().findItem(substring);
                if (scheme != null) {
                    scheme.settingsFor(group).set(declaration.getKey(), this.parseBoolean(string.substring(string.length() - 1), true));
                }
            } else {
                group.getAccessor().set(declaration.getKey(), this.parseBoolean(string, true));
            }
        }
        else if (type.equalsIgnoreCase(SchemaLoader.strings[18])) {
            if (this.parseBoolean(string, false)) {
                declaration.enable();
            }
            else {
                declaration.disable();
            }
        }
        else if (type.equalsIgnoreCase(SchemaLoader.strings[15])) {
            final Tag tag = EntryFactory.tagFor(this.model, string);
            if (tag != null) {
                declaration.getTags().add(tag);
            }
        }
        else {
            MessageLog.logCount(SchemaLoader.strings[29] + type, new AppContext[0]);
        }
    }

    private boolean parseBoolean(final String s, final boolean b) {
        final String lowerCase = s.toLowerCase();
        switch (lowerCase.charAt(0)) {
            case 't': {
                return true;
            }
            case 'f': {
                return false;
            }
            case 'y': {
                return true;
            }
            case 'n': {
                return false;
            }
            case '1': {
                return true;
            }
            case '0': {
                return false;
            }
            default: {
                if (lowerCase.equals(SchemaLoader.strings[70])) {
                    return true;
                }
                if (lowerCase.equals(SchemaLoader.strings[73])) {
                    return false;
                }
                return b;
            }
        }
    }

    private void loadDefaults() {
        final CellFactory backups = this.model.getBackups();
        final DatabaseDialect source = this.source;
        if (!source.isTableAbsent(SchemaLoader.strings[10])) {
            try {
                final Dialect s0 = DbUtil.dialectFor(SchemaLoader.strings[22]);
                final ResultSet executeQuery = s0.queryAll(this.source);
                while (executeQuery.next()) {
                    final String string = s0.getString(executeQuery, SchemaLoader.strings[24]);
                    if (string == null) {
                        continue;
                    }
                    if (string.length() == 0) {
                        continue;
                    }
                    final CacheEntryWriter entry = this.bindings.get(s0.getInt(executeQuery, SchemaLoader.strings[47]));
                    if (entry == null) {
                        continue;
                    }
                    this.applyDefault(backups, entry, new AnnotationStore(this.model, string));
                }
            }
            catch (SQLException ex) {
                Log.log(ex);
            }
        }
        if (this.source.isTableAbsent(SchemaLoader.strings[65])) {
            return;
        }
        try {
            final Dialect s2 = DbUtil.dialectFor(SchemaLoader.strings[25]);
            final ResultSet executeQuery2 = s2.queryAll(this.source);
            while (executeQuery2.next()) {
                final String string2 = s2.getString(executeQuery2, SchemaLoader.strings[64]);
                if (string2 == null) {
                    continue;
                }
                if (string2.length() == 0) {
                    continue;
                }
                final CacheEntryWriter entry2 = this.bindings.get(s2.getInt(executeQuery2, SchemaLoader.strings[47]));
                if (entry2 == null) {
                    continue;
                }
                final Person scopeFor = resolveTarget(this.model, s2.getString(executeQuery2, SchemaLoader.strings[48]));
                if (scopeFor == null) {
                    continue;
                }
                this.applyConstant(backups, entry2, scopeFor, string2);
            }
        }
        catch (SQLException ex) {
            Log.log(ex);
        }
    }

    private void applyDefault(final CellFactory cellFactory, final CacheEntryWriter cacheEntryWriter, final AnnotationStore annotationStore) {
        cellFactory.apply(cacheEntryWriter.cache, cacheEntryWriter.keyProvider, annotationStore);
    }

    private void applyConstant(final CellFactory cellFactory, final CacheEntryWriter cacheEntryWriter, final Person person, final String s) {
        cellFactory.apply(cacheEntryWriter.cache, cacheEntryWriter.keyProvider, person, s);
    }

    private void loadRelations() {
        final AccessIndex tasks = this.model.getTasks();
        if (this.source.isTableAbsent(SchemaLoader.strings[20])) {
            return;
        }
        try {
            final Dialect s0 = DbUtil.dialectFor(SchemaLoader.strings[51]);
            final ResultSet executeQuery = s0.queryAll(this.source);
            while (executeQuery.next()) {
                final String namespace = s0.getString(executeQuery, SchemaLoader.strings[13]);
                final String string = s0.getString(executeQuery, SchemaLoader.strings[5]);
                if (string == null || string.length() == 0) {
                    continue;
                }
                final String string2 = s0.getString(executeQuery, SchemaLoader.strings[14]);
                if (string2 == null) {
                    continue;
                }
                if (string2.length() == 0) {
                    continue;
                }
                if (namespace == null || namespace.length() == 0) {
                    GroupNode group = tasks.getPage(string);
                    if (group == null) {
                        group = new GroupNode(string, this.model);
                        tasks.addPage(group);
                    }
                    final Assignment link = this.fieldsByName.get(string2);
                    if (link != null) {
                        group.add(link);
                    }
                } else {
                    final Group4 book = this.model.lookupSource(namespace);
                    if (book == null) {
                        continue;
                    }
                    GroupNode group = tasks.getPageFor(book, string);
                    if (group == null) {
                        group = new GroupNode(string, this.model);
                        tasks.addPageFor(book, group);
                    }
                    final ColumnNames node = book.getOrCreateEntry(string2);
                    if (node != null) {
                        group.add(node);
                    }
                }
            }
        }
        catch (SQLException ex) {
            Log.log(ex);
        }
    }

    static Session modelOf(final SchemaLoader schemaLoader) {
        return schemaLoader.model;
    }
}
