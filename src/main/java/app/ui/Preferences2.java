package app.ui;

/** The project-wide choices offered in the project editor. */
class Preferences2 {

    private Preferences2() {
    }

    /** The names of the system categories a project can have, in the order of their index. */
    static String[] getTypeNames() {
        Tier[] tiers = Tier.values();
        String[] names = new String[tiers.length];
        for (int i = 0; i < tiers.length; i++) {
            names[i] = Messages2.get(tiers[i].name());
        }
        return names;
    }
}
