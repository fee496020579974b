package app.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The working mode and options of a session: the licence level granted at start (0 read only,
 * 1 writable, 2 full), the valuation mode (0, 1 by levels, 2 by amounts), the value source and the
 * named options read from the project, and the user's choices made in the settings panel.
 */
public class Mode {
    private final Session session;
    private final Map<String, String> options = new LinkedHashMap<String, String>();
    private int level;
    private int mode;
    private int source;
    private final Set<String> checkedItems = new HashSet<String>();
    private int layout;
    private int split;
    private int style;
    private int order;
    private int position;
    private int size;
    private int textCase;
    private int region;
    private int align;
    private int kind;
    private int weight;
    private int number;
    private int digit;
    private char letter;
    private boolean toggle;
    private boolean shadow;
    private boolean marked;

    public Mode(Session session) {
        this.session = session;
    }

    public Session getContext() {
        return session;
    }

    /** Returns to the defaults of a new project; the licence level stays. */
    public void load() {
        options.clear();
        mode = 0;
        source = 0;
        checkedItems.clear();
        layout = 0;
        split = 0;
        style = 0;
        order = 0;
        position = 0;
        size = 0;
        textCase = 0;
        region = 0;
        align = 0;
        kind = 0;
        weight = 0;
        number = 5;
        digit = 0;
        letter = Messages2.fallbackLocale();
        toggle = false;
        shadow = false;
        marked = false;
    }

    /** The number a choice stands for; a value that is not a number leaves the choice as it was. */
    private static int toIndex(String value, int current) {
        if (value == null) {
            return current;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return current;
        }
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getState() {
        return mode;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setOption(String name, String value) {
        options.put(name, value);
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public void applyOptions(Map<String, String> other) {
        options.putAll(other);
    }

    public boolean isOffline() {
        return session.isOffline();
    }

    /** Read-only licence level. */
    public boolean isRestricted() {
        return level < 1;
    }

    /** The highest model index the licence level offers. */
    public int maxIndex() {
        return level;
    }

    public int count() {
        return mode;
    }

    public int size() {
        return mode;
    }

    /** No valuation: the valuation cache is neither refreshed nor reloaded. */
    public boolean isLimited() {
        return mode == 0;
    }

    /** Valuation by levels: only fixed entries are taken. */
    public boolean isDeferred() {
        return mode == 1;
    }

    public boolean isQuiet() {
        return mode == 0;
    }

    public boolean isExtended() {
        return shadow;
    }

    /** Every rule is manual. */
    public boolean isAllowAll() {
        return source == 1;
    }

    /** No rule applies. */
    public boolean isDisabled() {
        return source == 2;
    }

    public boolean isEnabled() {
        return toggle;
    }

    public boolean isMatrixEnabled() {
        return marked;
    }

    public String getSummary() {
        String title = session.getTitle();
        return title == null ? "" : title;
    }

    public Collection<EntryResolver> getEntries() {
        return session.getSearchStore().getEntries();
    }

    /** The presentation style of measures (see Scale2.format). */
    public int getLayout() {
        return layout;
    }

    public void setLayout(String value) {
        layout = toIndex(value, layout);
    }

    public int getUnit() {
        return layout;
    }

    public int getCount() {
        return layout;
    }

    public int layoutChildren() {
        return layout;
    }

    public int getScale() {
        return layout;
    }

    public int getMargin() {
        return layout;
    }

    public int getDepth() {
        return layout;
    }

    public int getLimit() {
        return layout;
    }

    public int getWidth() {
        return layout;
    }

    public String getVersion() {
        return Scale2.unitSymbol(layout);
    }

    public int getSplit() {
        return split;
    }

    public void setSplit(String value) {
        split = toIndex(value, split);
    }

    public boolean isStyleOne() {
        return style == 0;
    }

    public boolean isStyleTwo() {
        return style == 1;
    }

    public boolean isStyleThree() {
        return style == 2;
    }

    /** The scale the profiles are assessed on, after the style chosen in the settings. */
    public ComplianceLevel getComplianceLevel() {
        return style == 1 ? ComplianceLevel.MATURITY_A : style == 2 ? ComplianceLevel.COMPLIANCE : ComplianceLevel.MATURITY;
    }

    public void setStyle(String value) {
        style = toIndex(value, style);
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(String value) {
        order = toIndex(value, order);
    }

    public boolean isItemChecked(String name) {
        return checkedItems.contains(name);
    }

    public void setItemChecked(String name, boolean checked) {
        if (checked) {
            checkedItems.add(name);
        } else {
            checkedItems.remove(name);
        }
    }

    /** The separator of the CSV files read and written. */
    public char getSelectedLetter() {
        return letter;
    }

    public char getCurrentSource() {
        return letter;
    }

    public void addLetter(char c) {
        letter = c;
    }

    /** The number of backups kept when a file is saved. */
    public int getSelectedDigit() {
        return digit;
    }

    public int backupCount() {
        return digit;
    }

    public void addDigit(String value) {
        digit = toIndex(value, digit);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(String value) {
        position = toIndex(value, position);
    }

    public int getSize() {
        return size;
    }

    public void setSize(String value) {
        size = toIndex(value, size);
    }

    public int getCase() {
        return textCase;
    }

    public void setCase(int textCase) {
        this.textCase = textCase;
    }

    public int getRegion() {
        return region;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(String value) {
        align = toIndex(value, align);
    }

    public int getKind() {
        return kind;
    }

    public void setKind(String value) {
        kind = toIndex(value, kind);
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(String value) {
        weight = toIndex(value, weight);
    }

    /** The number of rating levels, 5 or 6. */
    public int getNumber() {
        return number;
    }

    public int getLevelCount() {
        return number;
    }

    public void setNumber(String value) {
        number = toIndex(value, number);
    }

    public boolean isToggleOn() {
        return toggle;
    }

    public void setToggle(boolean toggle) {
        this.toggle = toggle;
    }

    public boolean isShadowOn() {
        return shadow;
    }

    public void setShadowOn(boolean shadow) {
        this.shadow = shadow;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }
}
