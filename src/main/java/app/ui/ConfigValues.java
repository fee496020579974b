package app.ui;

/**
 * Reads settings that may be given under one of several names.
 */
final class ConfigValues {

    private ConfigValues() {
    }

    /** The value of the first of the names the element has as an attribute, else as a child element; null if none. */
    static String firstOf(IniElement element, String[] names) {
        if (element == null) {
            return null;
        }
        for (String name : names) {
            if (name != null && element.hasAttr(name)) {
                return element.getAttr(name);
            }
        }
        for (String name : names) {
            if (name == null) {
                continue;
            }
            IniElement child = element.findElement(name);
            if (child != null) {
                return child.getValue();
            }
        }
        return null;
    }
}
