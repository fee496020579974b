package app.ui;

/** What a copy of a project node takes over from its source; everything unless switched off. */
class ConfigStore {
    private boolean attributes = true;
    private boolean dependencies = true;
    private boolean flags = true;
    private boolean links = true;
    private boolean values = true;
    private boolean reports = true;
    private boolean overrides = true;

    boolean copyAttributes() {
        return attributes;
    }

    boolean copyDependencies() {
        return dependencies;
    }

    boolean copyFlags() {
        return flags;
    }

    boolean copyLinks() {
        return links;
    }

    boolean copyValues() {
        return values;
    }

    boolean copyReports() {
        return reports;
    }

    boolean copyOverrides() {
        return overrides;
    }
}
