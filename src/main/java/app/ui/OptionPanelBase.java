package app.ui;

import javax.swing.JFrame;

/**
 * Asks how changes from another project are taken over (keep the issue, copy
 * data, remove sources, copy keys, allow renames) and answers those questions
 * from the choices made.
 */
public abstract class OptionPanelBase {

    protected final ProfileManager sourceFilter;
    protected final Group4 issue;
    private boolean confirmed;

    protected OptionPanelBase(ProfileManager sourceFilter, Group4 issue) {
        this.sourceFilter = sourceFilter;
        this.issue = issue;
    }

    public abstract boolean showDialog(JFrame frame, boolean includeRules);

    public abstract boolean isFirstOptionBChosen();

    public abstract boolean isSecondOptionBChosen();

    public abstract boolean isThirdOptionBChosen();

    public abstract boolean isFourthOptionBChosen();

    public abstract boolean isKeepYesChosen();

    /** Shows the questions; false when the user cancels. */
    public boolean initialize(JFrame frame, boolean includeRules) {
        confirmed = showDialog(frame, includeRules);
        return confirmed;
    }

    public boolean hasOverrides() {
        return confirmed && isKeepYesChosen();
    }

    public boolean copyData() {
        return confirmed && isFirstOptionBChosen();
    }

    public boolean removeSources() {
        return confirmed && isSecondOptionBChosen();
    }

    public boolean copyKeys() {
        return confirmed && isThirdOptionBChosen();
    }

    public boolean renameAllowed() {
        return confirmed && isFourthOptionBChosen();
    }

    /** Records the keep choice for the issue once the changes are applied. */
    public void apply() {
        if (confirmed && issue != null && sourceFilter != null) {
            sourceFilter.setKeptByDefault(issue, isKeepYesChosen());
        }
    }
}
