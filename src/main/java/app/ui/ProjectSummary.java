package app.ui;

/** What an export says about the project it comes from: its name, file, program version and root profile. */
class ProjectSummary {
    private final Session session;

    ProjectSummary(Session session) {
        this.session = session;
    }

    String getName() {
        return session.getName();
    }

    String getPath() {
        return session.getPath();
    }

    String getVersion() {
        return String.valueOf(Dates.getVersion());
    }

    Person getPerson() {
        return session.getProfiles().getRoot();
    }

    /** The project's name and file, one to a line, for the question asked before the export. */
    String buildMessage() {
        StringBuilder sb = new StringBuilder();
        if (getName() != null) {
            sb.append(getName());
        }
        if (getPath() != null) {
            if (sb.length() > 0) {
                sb.append(System.lineSeparator());
            }
            sb.append(getPath());
        }
        return sb.toString();
    }
}
