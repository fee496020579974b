package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SearchFilter extends Selector
{
    private boolean matchNothing;
    private Set<Item2> types;
    private BitSet typeBits;
    private BitSet excludedTypeBits;
    private BitSet superTypeBits;
    private BitSet kindBits;
    private BitSet propertyBits;
    private BitSet excludedPropertyBits;
    private BitSet flagBits;
    private Match range;
    private List<Option> tags;
    private boolean inverted;
    private boolean unknownSeen;
    private boolean unresolved;
    private static final String[] messages;
    private static final char[] numberStarts;
    private static final char[] numberEnds;
    
    SearchFilter() {
        this.matchNothing = false;
        this.unknownSeen = false;
        this.unresolved = false;
    }
    
    SearchFilter(final String pattern) throws Exception {
        this(new Tokenizer(pattern));
    }
    
    private SearchFilter(final Tokenizer tokens) throws Exception {
        final String[] t = StringTable.getTable();
        this.matchNothing = false;
        this.unknownSeen = false;
        this.unresolved = false;
        while (true) {
            if (tokens.atEnd()) {
                if (t == null) {
                    break;
                }
            }
            else if (tokens.accept('F')) {
                this.parseTypes(tokens);
                if (t == null) {
                    continue;
                }
            }
            if (tokens.accept('P')) {
                this.parseExcludedTypes(tokens);
                if (t == null) {
                    continue;
                }
            }
            if (tokens.accept('S')) {
                this.parseSuperTypes(tokens);
                if (t == null) {
                    continue;
                }
            }
            if (tokens.accept('D')) {
                this.parseProperties(tokens);
                if (t == null) {
                    continue;
                }
            }
            if (tokens.accept('C')) {
                this.parseTagsSpec(tokens);
                if (t == null) {
                    continue;
                }
            }
            if (tokens.accept('V')) {
                this.parseExcludedProperties(tokens);
                if (t == null) {
                    continue;
                }
            }
            if (tokens.accept('Z')) {
                this.parseFlags(tokens);
                if (t == null) {
                    continue;
                }
            }
            if (tokens.accept('R')) {
                this.parseRange(tokens);
                if (t == null) {
                    continue;
                }
            }
            if (tokens.accept('M')) {
                this.parseKinds(tokens);
                if (t == null) {
                    continue;
                }
            }
            MessageLog.logLine(LogLevel.ERROR, Messages2.format(messages[3]));
            break;
        }
        // a filter whose names were all unknown can never match
        this.matchNothing = (this.unknownSeen && (this.typeBits == null || this.typeBits.isEmpty()))
                || (this.unresolved && (this.flagBits == null || this.flagBits.isEmpty()));
        if (this.matchNothing) {
            Log.info(messages[8]);
        }
    }
    
    void addType(final Item2 key) {
        if (key == null) {
            return;
        }
        if (this.typeBits == null) {
            this.typeBits = new BitSet();
            this.types = new HashSet<Item2>();
        }
        this.typeBits.set(key.getIndex());
        this.types.add(key);
    }
    
    void addExcludedType(final Item2 key) {
        if (key == null) {
            return;
        }
        if (this.excludedTypeBits == null) {
            this.excludedTypeBits = new BitSet();
        }
        this.excludedTypeBits.set(key.getIndex());
    }
    
    void addSuperType(final Item2 key) {
        if (key == null) {
            return;
        }
        if (this.superTypeBits == null) {
            this.superTypeBits = new BitSet();
        }
        this.superTypeBits.set(key.getIndex());
    }
    
    void addProperty(final ResourceKey op) {
        if (op == null) {
            return;
        }
        if (this.propertyBits == null) {
            this.propertyBits = new BitSet();
        }
        this.propertyBits.set(op.getIndex());
    }
    
    void addKind(final ItemKind itemKind) {
        if (itemKind == null) {
            return;
        }
        if (this.kindBits == null) {
            this.kindBits = new BitSet();
        }
        this.kindBits.set(itemKind.ordinal());
    }
    
    void addTag(final Option tag) {
        if (tag == null) {
            return;
        }
        if (this.tags == null) {
            this.tags = new ArrayList<Option>();
        }
        this.tags.add(tag);
    }
    
    void addExcludedProperty(final ResourceKey key) {
        if (key == null) {
            return;
        }
        if (this.excludedPropertyBits == null) {
            this.excludedPropertyBits = new BitSet();
        }
        this.excludedPropertyBits.set(key.getIndex());
    }
    
    void addFlag(final Category3 label) {
        if (label == null) {
            return;
        }
        if (this.flagBits == null) {
            this.flagBits = new BitSet();
        }
        this.flagBits.set(label.getIndex());
    }
    
    void addFlags(final BitSet flags) {
        if (flags == null) {
            return;
        }
        if (this.flagBits == null) {
            this.flagBits = new BitSet();
        }
        this.flagBits.or(flags);
    }
    
    void setPattern(final String pattern) {
        this.range = new Match(pattern);
    }
    
    private void parseTypes(final Tokenizer tokens) throws Exception {
        final String[] t = StringTable.getTable();
        if (!tokens.accept('=')) {
            tokens.fail(messages[0]);
        }
        final String word = tokens.readWord();
        if (tokens.accept('{')) {
            this.parseTypeGroup(tokens, word);
            if (tokens.accept('}')) {
                return;
            }
            tokens.fail(messages[0]);
            if (t == null) {
                return;
            }
        }
        if (word == null || word.length() <= 0) {
            return;
        }
        final Item2 type = StoreFacade.getMainStore().find(word);
        if (type == null) {
            this.unknownSeen = true;
            if (t == null) {
                return;
            }
        }
        this.addType(type);
    }
    
    // parses a comma separated brace group; each name is joined to the prefix
    private void parseTypeGroup(final Tokenizer tokens, final String prefix) throws Exception {
        final String[] t = StringTable.getTable();
        while (true) {
            final String word = tokens.readWord();
            if (word == null || word.length() == 0) {
                tokens.fail(messages[0]);
            }
            while (true) {
                entry: {
                    if (tokens.accept('{')) {
                        this.parseTypeGroup(tokens, prefix + word);
                        if (tokens.accept('}')) {
                            break entry;
                        }
                        tokens.fail(messages[0]);
                        if (t == null) {
                            break entry;
                        }
                    }
                    final Item2 type = StoreFacade.getMainStore().find(prefix + word);
                    if (type == null) {
                        this.unknownSeen = true;
                        if (t == null) {
                            break entry;
                        }
                    }
                    this.addType(type);
                }
                if (tokens.accept(',')) {
                    break;
                }
                if (t == null) {
                    return;
                }
            }
        }
    }
    
    private void parseExcludedTypes(final Tokenizer tokens) throws Exception {
        final String[] t = StringTable.getTable();
        if (!tokens.accept('=')) {
            tokens.fail(messages[0]);
        }
        final String word = tokens.readWord();
        if (tokens.accept('{')) {
            this.parseExcludedTypeGroup(tokens, word);
            if (tokens.accept('}')) {
                return;
            }
            tokens.fail(messages[0]);
            if (t == null) {
                return;
            }
        }
        if (word == null || word.length() <= 0) {
            return;
        }
        final Item2 type = StoreFacade.getMainStore().find(word);
        if (type == null) {
            this.unknownSeen = true;
            if (t == null) {
                return;
            }
        }
        this.addExcludedType(type);
    }
    
    private void parseExcludedTypeGroup(final Tokenizer tokens, final String prefix) throws Exception {
        final String[] t = StringTable.getTable();
        while (true) {
            final String word = tokens.readWord();
            if (word == null || word.length() == 0) {
                tokens.fail(messages[0]);
            }
            while (true) {
                entry: {
                    if (tokens.accept('{')) {
                        this.parseExcludedTypeGroup(tokens, prefix + word);
                        if (tokens.accept('}')) {
                            break entry;
                        }
                        tokens.fail(messages[0]);
                        if (t == null) {
                            break entry;
                        }
                    }
                    final Item2 type = StoreFacade.getMainStore().find(prefix + word);
                    if (type == null) {
                        this.unknownSeen = true;
                        if (t == null) {
                            break entry;
                        }
                    }
                    this.addExcludedType(type);
                }
                if (tokens.accept(',')) {
                    break;
                }
                if (t == null) {
                    return;
                }
            }
        }
    }
    
    private void parseSuperTypes(final Tokenizer tokens) throws Exception {
        final String[] t = StringTable.getTable();
        if (!tokens.accept('=')) {
            tokens.fail(messages[0]);
        }
        final String word = tokens.readWord();
        if (tokens.accept('{')) {
            this.parseSuperTypeGroup(tokens, word);
            if (tokens.accept('}')) {
                return;
            }
            tokens.fail(messages[0]);
            if (t == null) {
                return;
            }
        }
        if (word == null || word.length() <= 0) {
            return;
        }
        final Item2 type = StoreFacade.getMainStore().find(word);
        if (type != null) {
            this.addSuperType(type);
        }
    }
    
    private void parseSuperTypeGroup(final Tokenizer tokens, final String prefix) throws Exception {
        final String[] t = StringTable.getTable();
        while (true) {
            final String word = tokens.readWord();
            if (word == null || word.length() == 0) {
                tokens.fail(messages[0]);
            }
            while (true) {
                entry: {
                    if (tokens.accept('{')) {
                        this.parseSuperTypeGroup(tokens, prefix + word);
                        if (tokens.accept('}')) {
                            break entry;
                        }
                        tokens.fail(messages[0]);
                        if (t == null) {
                            break entry;
                        }
                    }
                    final Item2 type = StoreFacade.getMainStore().find(prefix + word);
                    if (type != null) {
                        this.addSuperType(type);
                    }
                }
                if (tokens.accept(',')) {
                    break;
                }
                if (t == null) {
                    return;
                }
            }
        }
    }
    
    private void parseProperties(final Tokenizer tokens) throws Exception {
        final String[] t = StringTable.getTable();
        if (!tokens.accept('=')) {
            tokens.fail(messages[16]);
        }
        final String word = tokens.readWord();
        if (tokens.accept('{')) {
            this.parsePropertyGroup(tokens, word);
            if (tokens.accept('}')) {
                return;
            }
            tokens.fail(messages[0]);
            if (t == null) {
                return;
            }
        }
        if (word == null || word.length() <= 0) {
            return;
        }
        final ResourceKey property = Registry.findEntry(word);
        if (property != null) {
            this.addProperty(property);
        }
    }
    
    private void parsePropertyGroup(final Tokenizer tokens, final String prefix) throws Exception {
        final String[] t = StringTable.getTable();
        while (true) {
            final String word = tokens.readWord();
            if (word == null || word.length() == 0) {
                tokens.fail(messages[0]);
            }
            while (true) {
                entry: {
                    if (tokens.accept('{')) {
                        this.parsePropertyGroup(tokens, prefix + word);
                        if (tokens.accept('}')) {
                            break entry;
                        }
                        tokens.fail(messages[0]);
                        if (t == null) {
                            break entry;
                        }
                    }
                    final ResourceKey property = Registry.findEntry(prefix + word);
                    if (property != null) {
                        this.addProperty(property);
                    }
                }
                if (tokens.accept(',')) {
                    break;
                }
                if (t == null) {
                    return;
                }
            }
        }
    }
    
    private void parseKinds(final Tokenizer tokens) throws Exception {
        final String[] t = StringTable.getTable();
        if (!tokens.accept('=')) {
            tokens.fail(messages[0]);
        }
        final String word = tokens.readWord();
        if (tokens.accept('{')) {
            this.parseKindGroup(tokens, word);
            if (tokens.accept('}')) {
                return;
            }
            tokens.fail(messages[0]);
            if (t == null) {
                return;
            }
        }
        if (word == null || word.length() <= 0) {
            return;
        }
        final ItemKind kind = ItemKind.fromName(word);
        if (kind == null) {
            tokens.fail(messages[13], word);
            if (t == null) {
                return;
            }
        }
        this.addKind(kind);
    }
    
    private void parseKindGroup(final Tokenizer tokens, final String prefix) throws Exception {
        final String[] t = StringTable.getTable();
        while (true) {
            final String word = tokens.readWord();
            if (word == null || word.length() == 0) {
                tokens.fail(messages[0]);
            }
            while (true) {
                entry: {
                    if (tokens.accept('{')) {
                        this.parseKindGroup(tokens, prefix + word);
                        if (tokens.accept('}')) {
                            break entry;
                        }
                        tokens.fail(messages[0]);
                        if (t == null) {
                            break entry;
                        }
                    }
                    final ItemKind kind = ItemKind.fromName(prefix + word);
                    if (kind == null) {
                        tokens.fail(messages[10], prefix + word);
                        if (t == null) {
                            break entry;
                        }
                    }
                    this.addKind(kind);
                }
                if (tokens.accept(',')) {
                    break;
                }
                if (t == null) {
                    return;
                }
            }
        }
    }
    
    private void parseTagsSpec(final Tokenizer tokens) throws Exception {
        final String[] t = StringTable.getTable();
        if (!tokens.accept('=')) {
            tokens.fail(messages[0]);
        }
        final String word = tokens.readWord();
        if (tokens.accept('{')) {
            this.parseTagGroup(tokens, word);
            if (tokens.accept('}')) {
                return;
            }
            tokens.fail(messages[0]);
            if (t == null) {
                return;
            }
        }
        if (word == null || word.length() <= 0) {
            return;
        }
        Option tag = LevelRegistry.findLevel(word);
        if (tag == null) {
            MessageLog.logDetailWarning(word, (ResourceKey) null, -1);
            tag = LevelRegistry.findByPrefix(word);
        }
        if (tag != null) {
            this.addTag(tag);
        }
    }
    
    private void parseTagGroup(final Tokenizer tokens, final String prefix) throws Exception {
        final String[] t = StringTable.getTable();
        while (true) {
            final String word = tokens.readWord();
            if (word == null || word.length() == 0) {
                tokens.fail(messages[0]);
            }
            final String string = prefix + word;
            while (true) {
                entry: {
                    if (tokens.accept('{')) {
                        this.parseTagGroup(tokens, string);
                        if (tokens.accept('}')) {
                            break entry;
                        }
                        tokens.fail(messages[0]);
                        if (t == null) {
                            break entry;
                        }
                    }
                    Option tag = LevelRegistry.findLevel(string);
                    if (tag == null) {
                        MessageLog.logDetailWarning(string, (ResourceKey) null, -1);
                        tag = LevelRegistry.findByPrefix(string);
                    }
                    if (tag != null) {
                        this.addTag(tag);
                    }
                }
                if (tokens.accept(',')) {
                    break;
                }
                if (t == null) {
                    return;
                }
            }
        }
    }
    
    private void parseExcludedProperties(final Tokenizer tokens) throws Exception {
        final String[] t = StringTable.getTable();
        if (!tokens.accept('=')) {
            tokens.fail(messages[0]);
        }
        final String word = tokens.readWord();
        if (tokens.accept('{')) {
            this.parseExcludedPropertyGroup(tokens, word);
            if (tokens.accept('}')) {
                return;
            }
            tokens.fail(messages[0]);
            if (t == null) {
                return;
            }
        }
        if (word == null || word.length() <= 0) {
            return;
        }
        final ResourceKey property = Registry.findEntry(word);
        if (property == null) {
            tokens.fail(messages[1], word);
            if (t == null) {
                return;
            }
        }
        this.addExcludedProperty(property);
    }
    
    private void parseExcludedPropertyGroup(final Tokenizer tokens, final String prefix) throws Exception {
        final String[] t = StringTable.getTable();
        while (true) {
            final String word = tokens.readWord();
            if (word == null || word.length() == 0) {
                tokens.fail(messages[0]);
            }
            while (true) {
                entry: {
                    if (tokens.accept('{')) {
                        this.parseExcludedPropertyGroup(tokens, prefix + word);
                        if (tokens.accept('}')) {
                            break entry;
                        }
                        tokens.fail(messages[0]);
                        if (t == null) {
                            break entry;
                        }
                    }
                    final ResourceKey property = Registry.findEntry(prefix + word);
                    if (property == null) {
                        tokens.fail(messages[4], prefix + word);
                        if (t == null) {
                            break entry;
                        }
                    }
                    this.addExcludedProperty(property);
                }
                if (tokens.accept(',')) {
                    break;
                }
                if (t == null) {
                    return;
                }
            }
        }
    }
    
    private void parseFlags(final Tokenizer tokens) throws Exception {
        final String[] t = StringTable.getTable();
        if (!tokens.accept('=')) {
            tokens.fail(messages[0]);
        }
        final String word = tokens.readWord();
        if (tokens.accept('{')) {
            this.parseFlagGroup(tokens, word);
            if (tokens.accept('}')) {
                return;
            }
            tokens.fail(messages[0]);
            if (t == null) {
                return;
            }
        }
        if (word == null || word.length() <= 0) {
            return;
        }
        Category3 label;
        if (word.equals("")) {
            label = Category3.DEFAULT;
            if (t != null) {
                label = PropertyRegistry.findRule(word);
            }
        }
        else {
            label = PropertyRegistry.findRule(word);
        }
        if (label == null) {
            this.unresolved = true;
            if (t == null) {
                return;
            }
        }
        this.addFlag(label);
    }
    
    private void parseFlagGroup(final Tokenizer tokens, final String prefix) throws Exception {
        final String[] t = StringTable.getTable();
        while (true) {
            final String word = tokens.readWord();
            if (word == null || word.length() == 0) {
                tokens.fail(messages[0]);
            }
            final String string = prefix + word;
            while (true) {
                entry: {
                    if (tokens.accept('{')) {
                        this.parseFlagGroup(tokens, string);
                        if (tokens.accept('}')) {
                            break entry;
                        }
                        tokens.fail(messages[0]);
                        if (t == null) {
                            break entry;
                        }
                    }
                    final Category3 label = PropertyRegistry.findRule(string);
                    if (label == null) {
                        this.unresolved = true;
                        if (t == null) {
                            break entry;
                        }
                    }
                    this.addFlag(label);
                }
                if (tokens.accept(',')) {
                    break;
                }
                if (t == null) {
                    return;
                }
            }
        }
    }
    
    private void parseRange(final Tokenizer tokens) throws Exception {
        final String[] t = StringTable.getTable();
        int lower = -99;
        int upper = 100;
        if (!tokens.accept('=')) {
            tokens.fail(messages[0]);
            return;
        }
        if (tokens.accept(numberStarts)) {
            // a leading '-' leaves the lower bound open
            final boolean openStart = tokens.accept('-');
            if (openStart) {
                lower = -99;
                upper = tokens.readInt();
            }
            if (!openStart || t != null) {
                lower = tokens.readInt();
                if (tokens.accept('-')) {
                    upper = tokens.readInt();
                    if (t != null) {
                        upper = lower;
                    }
                }
                else {
                    upper = lower;
                }
            }
            if (!tokens.accept(numberEnds)) {
                tokens.fail(messages[0]);
                if (t != null) {
                    upper = (lower = tokens.readInt());
                }
            }
        }
        else {
            upper = (lower = tokens.readInt());
        }
        if (lower < 0) {
            lower = -99;
        }
        if (upper < 0) {
            upper = 100;
        }
        if (upper < lower) {
            tokens.fail(messages[0]);
        }
        this.range = new Match(lower, upper);
    }
    
    @Override
    public Match getMatch() {
        return this.range;
    }
    
    @Override
    public boolean matches(final Context context) {
        if (this.matchNothing) {
            return false;
        }
        if (!this.matchesMeta(context.getAdjustment())) {
            return false;
        }
        if (!this.matchesCategory(context.getEntity())) {
            return false;
        }
        if (!this.matchesSubject(context.getNode())) {
            return false;
        }
        if (!this.matchesProperty(context.getProperty())) {
            return false;
        }
        if (!this.matchesKind(context.getEntity())) {
            return false;
        }
        if (!this.matchesTag(context.getNode())) {
            return false;
        }
        if (!this.matchesExcludedProperty(context.getNode())) {
            return false;
        }
        return true;
    }
    
    boolean matchesKind(final Group entity) {
        if (this.kindBits == null) {
            return true;
        }
        return this.kindBits.get(entity.getKind().ordinal());
    }
    
    boolean matchesMeta(final Adjustment context) {
        final String[] t = StringTable.getTable();
        boolean result;
        try {
            if (this.typeBits == null) {
                return true;
            }
            final ProjectNode node = context.getNode();
            final Category3 label = context.getLabel();
            if (!node.getFlags().matchesBits(this.typeBits)) {
                return false;
            }
            ResultCache callees = context.getResultCache();
            if (callees == null) {
                callees = node.getTarget().getCallees();
            }
            final Iterator<Item2> iterator = this.types.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                final Item2 curType = iterator.next();
                result = callees.matches(curType, label);
                if (t != null) {
                    return result;
                }
                if (result) {
                    return true;
                }
            } while (t == null);
        }
        catch (Exception e) {
            Log.error(e);
        }
        result = false;
        return result;
    }
    
    boolean matchesCategory(final Group entity) {
        if (this.excludedTypeBits == null) {
            return true;
        }
        return entity.matchesBits(this.excludedTypeBits);
    }
    
    boolean matchesSubject(final ProjectNode node) {
        if (this.superTypeBits == null) {
            return true;
        }
        if (node.context.getProjectFiles().getModuleCount() > 1) {
            return node.getTarget().matchesBits(this.superTypeBits);
        }
        return node.matchesBits(this.superTypeBits);
    }
    
    boolean matchesProperty(final ResourceKey op) {
        if (this.propertyBits == null) {
            return true;
        }
        if (op == null) {
            return true;
        }
        return this.propertyBits.get(op.getIndex());
    }
    
    boolean matchesTag(final ProjectNode node) {
        final String[] t = StringTable.getTable();
        if (this.tags == null) {
            return true;
        }
        callers:
        for (Object current : node.getCallers()) {
            restart:
            while (true) {
                final ProjectNode other = (ProjectNode) current;
                final Iterator<ResourceKey> iterator = Registry.getEntries().iterator();
                while (true) {
                    boolean hasNext = iterator.hasNext();
                    entries:
                    while (true) {
                        if (hasNext) {
                            final Constraint constraint = other.getValue2(iterator.next());
                            current = constraint;
                            if (t != null) {
                                continue restart;
                            }
                            if (current == null && t == null) {
                                break;
                            }
                            for (final Option tag : this.tags) {
                                hasNext = constraint.getTags().contains(tag);
                                if (t != null) {
                                    continue entries;
                                }
                                if (hasNext) {
                                    return true;
                                }
                                if (t != null) {
                                    break;
                                }
                            }
                            if (t == null) {
                                break;
                            }
                        }
                        if (t != null) {
                            return false;
                        }
                        continue callers;
                    }
                }
            }
        }
        return false;
    }
    
    boolean matchesExcludedProperty(final ProjectNode node) {
        final String[] t = StringTable.getTable();
        if (this.excludedPropertyBits == null) {
            return true;
        }
        boolean get;
        for (final ResourceKey op : Registry.getEntries()) {
            get = this.excludedPropertyBits.get(op.getIndex());
            if (t != null) {
                return get;
            }
            if (get && Value.isTruthy(node.getRawValue(op))) {
                return true;
            }
            if (t != null) {
                break;
            }
        }
        get = false;
        return get;
    }
    
    @Override
    public double score(final Group node, final ItemSet itemSet) {
        return ScoreCalculator.computeScore(this, node, itemSet);
    }
    
    @Override
    public int read(final Context parent) {
        if (this.range == null) {
            return 0;
        }
        final Grade grade = parent.getGrade();
        if (grade == null) {
            return 0;
        }
        return this.range.scoreOf(grade.getLevel() / 100);
    }
    
    @Override
    public double cost(final Context node) {
        return CostCalculator.compute(this, node);
    }
    
    @Override
    public void appendTo(final StringBuilder expr) {
        this.appendNamedBits(expr, "", this.typeBits);
        this.appendNamedBits(expr, "", this.excludedTypeBits);
        this.appendNamedBits(expr, "", this.superTypeBits);
        this.appendNamedExcludedBits(expr, "", this.propertyBits);
        this.appendKinds(expr, this.kindBits);
        this.appendTags(expr, this.tags);
        this.appendNamedExcludedBits(expr, "", this.excludedPropertyBits);
        final String[] table = StringTable.getTable();
        this.appendBits(expr, this.flagBits);
        if (this.inverted) {
            expr.append(messages[15]);
        }
        if (this.range != null) {
            final String string = this.range.toString();
            if (string != null && string.length() > 0) {
                final int length = expr.length();
                if (length > 0 && expr.charAt(length - 1) != '(') {
                    expr.append(' ');
                }
                expr.append(messages[6]).append(string);
            }
        }
        if (table != null) {
            Messages2.clear(new Messages2[1]);
        }
    }
    
    @Override
    public Term toTerms() {
        final List<Term> ns = new ArrayList<Term>();
        if (this.typeBits != null && !this.typeBits.isEmpty()) {
            ns.add(new TypeTerm(this.typeBits));
        }
        if (this.superTypeBits != null && !this.superTypeBits.isEmpty()) {
            ns.add(new SuperTypeTerm(this.superTypeBits));
        }
        if (this.propertyBits != null && !this.propertyBits.isEmpty()) {
            ns.add(new AnyOfTerm(this.propertyBits));
        }
        if (this.kindBits != null && !this.kindBits.isEmpty()) {
            ns.add(new KindTerm(this.kindBits));
        }
        if (this.excludedPropertyBits != null && !this.excludedPropertyBits.isEmpty()) {
            ns.add(new ExcludedPropertyTerm(this.excludedPropertyBits));
        }
        if (this.flagBits != null && !this.flagBits.isEmpty()) {
            ns.add(new FlagTerm(this.flagBits));
        }
        if (this.range != null) {
            ns.add(new RangeTerm(null, null, this.range));
        }
        if (ns.size() == 0) {
            return null;
        }
        if (ns.size() == 1) {
            return ns.get(0);
        }
        return new AndTerm(ns);
    }
    
    private void appendNamedBits(final StringBuilder expr, final String prefix, final BitSet bits) {
        if (bits != null && !bits.isEmpty()) {
            final int length = expr.length();
            if (length > 0 && expr.charAt(length - 1) != '(') {
                expr.append(' ');
            }
            expr.append(prefix).append(messages[5]).append(StoreFacade.getMainStore().describeBits(bits));
        }
    }
    
    private void appendBits(final StringBuilder expr, final BitSet bits) {
        if (bits != null && !bits.isEmpty()) {
            final int length = expr.length();
            if (length > 0 && expr.charAt(length - 1) != '(') {
                expr.append(' ');
            }
            expr.append(messages[11]).append(StoreFacade.describeSelected(bits));
        }
    }
    
    private void appendNamedExcludedBits(final StringBuilder expr, final String prefix, final BitSet bits) {
        final String[] t = StringTable.getTable();
        if (bits != null && !bits.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            final Iterator<ResourceKey> iterator = Registry.getEntries().iterator();
            int value;
            while (true) {
                if (iterator.hasNext()) {
                    final ResourceKey entry = iterator.next();
                    value = bits.get(entry.getIndex()) ? 1 : 0;
                    if (t != null) {
                        break;
                    }
                    if (value != 0) {
                        if (sb.length() > 0) {
                            sb.append(messages[7]);
                        }
                        sb.append(entry.getPrimaryAlias());
                    }
                    if (t == null) {
                        continue;
                    }
                }
                value = expr.length();
                break;
            }
            final int length = value;
            if (length > 0 && expr.charAt(length - 1) != '(') {
                expr.append(' ');
            }
            expr.append(prefix).append(messages[12]).append(sb).append('}');
        }
    }
    
    private void appendKinds(final StringBuilder expr, final BitSet bits) {
        final String[] t = StringTable.getTable();
        if (bits != null && !bits.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            final ItemKind[] kinds = ItemKind.values();
            final int count = kinds.length;
            int index = 0;
            int value;
            while (true) {
                if (index < count) {
                    final ItemKind itemKind = kinds[index];
                    value = bits.get(itemKind.ordinal()) ? 1 : 0;
                    if (t != null) {
                        break;
                    }
                    if (value != 0) {
                        if (sb.length() > 0) {
                            sb.append(messages[9]);
                        }
                        sb.append(itemKind.getName());
                    }
                    index++;
                    if (t == null) {
                        continue;
                    }
                }
                value = expr.length();
                break;
            }
            final int length = value;
            if (length > 0 && expr.charAt(length - 1) != '(') {
                expr.append(' ');
            }
            expr.append(messages[14]).append(sb).append('}');
        }
    }
    
    private void appendTags(final StringBuilder expr, final Collection<Option> tags) {
        final String[] t = StringTable.getTable();
        if (tags != null && !tags.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            final Iterator<Option> iterator = tags.iterator();
            int value;
            while (true) {
                if (iterator.hasNext()) {
                    final Option tag = iterator.next();
                    value = sb.length();
                    if (t != null) {
                        break;
                    }
                    if (value > 0) {
                        sb.append(messages[9]);
                    }
                    sb.append(tag.getSimpleName());
                    if (t == null) {
                        continue;
                    }
                }
                value = expr.length();
                break;
            }
            final int length = value;
            if (length > 0 && expr.charAt(length - 1) != '(') {
                expr.append(' ');
            }
            Option.incrementGeneration();
            expr.append(messages[2]).append(sb).append("");
        }
    }
    
    public void setInverted(final boolean inv) {
        final String[] t = StringTable.getTable();
        this.inverted = inv;
        if (inv && this.flagBits != null) {
            final Iterator<Category3> iterator = CategoryRegistry.getAll().iterator();
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                final Category3 curFlag = iterator.next();
                if (this.flagBits.get(curFlag.getIndex())) {
                    CategoryRegistry.unregister(curFlag);
                }
            } while (t == null);
        }
    }
    
    @Override
    public BitSet getIncludes() {
        return this.typeBits;
    }
    
    @Override
    public BitSet getExcludes() {
        return this.propertyBits;
    }
    
    @Override
    public BitSet getFlags() {
        return this.flagBits;
    }
    
    public Match getRangeSpec() {
        return this.range;
    }
    
    private static Exception wrapError(final Exception ex) {
        return ex;
    }
    
    static {
        final String[] table = new String[17];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\f';
        int pos = -1;
        int key = 71;
        boolean lastBlock = false;
        while (dataLength > 0) {
            pos++;
            final char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            // each character is XOR-ed with the block key and a rotating mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0007';
            pos = -1;
            key = 15;
            lastBlock = true;
        }
        messages = table;
        numberStarts = new char[]{};
        numberEnds = new char[]{};
    }
}
