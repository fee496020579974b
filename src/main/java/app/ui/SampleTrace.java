/*
 * Records what went into one subject's curve. Groups are kept in the order recorded, the two
 * catalogue flags can only switch on, and toString joins it all into one space-separated line.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/** What a curve of one subject was built from: its groups and the catalogues added to it. */
public class SampleTrace {
    private final Subject subject;
    private final List<Group4> groups = new ArrayList<>();
    private boolean pilar;
    private boolean nist;

    public SampleTrace(Subject subject) {
        this.subject = subject;
    }

    public void record(Group4 group) {
        groups.add(group);
    }

    public void recordPilar() {
        pilar = true;
    }

    public void recordNist() {
        nist = true;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        // A null subject leaves this part empty, so the text then starts with a space.
        text.append(subject == null ? "" : String.valueOf(subject.getName()));
        for (Group4 group : groups) {
            text.append(' ').append(group.getName());
        }
        // The flags print as true or false, so subject "S" with group "G" and only recordPilar
        // called gives "S G true false".
        text.append(' ').append(pilar).append(' ').append(nist);
        return text.toString();
    }
}
