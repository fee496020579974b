/*
 * A frame that shows one profile page of a key source at a time, with the current profile's name
 * in a label above it. Pages are kept in a map by profile. The constructor builds, levels and
 * refreshes the page for the starting profile and registers the frame with the window navigator.
 * The static accessors let the label's PageSwitchListener and other code read the profiles, swap
 * the current profile and reach the cache.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A window with the pages of one key source, one page per profile: the profile's name is shown above the
 * page, and a click on it picks another profile.
 */
class Owner {
    private final Session context;
    private final Group format;
    private final JFrame frame;
    private final JLabel scopeLabel;
    /**
     * This class fills the map only for the starting profile; getPanel returns null for a profile
     * that has no page in it.
     */
    private final Map<Person, ProfilePage> cache = new HashMap<>();
    private final int mode;
    private Person scope;

    Owner(Session context, Group format, Person scope, int depth, String title, GraphicsConfiguration gc) {
        this.context = context;
        this.format = format;
        this.scope = scope;
        this.mode = depth;
        frame = Messages2.createFrame(title, gc);
        Container pane = frame.getContentPane();
        scopeLabel = new JLabel(String.valueOf(scope));
        scopeLabel.addMouseListener(new PageSwitchListener(this, null));
        pane.add(scopeLabel, BorderLayout.NORTH);
        ProfilePage page = new ProfilePage(context, format, scope, depth, frame, null);
        // The compliance level is set before the first refresh, so the page is first drawn at that
        // level.
        page.setLevel(context.getPluginHost().getComplianceLevel());
        cache.put(scope, page);
        pane.add(page, BorderLayout.CENTER);
        page.refresh();
        WindowNavigator.push(context, frame);
    }

    static List<Person> getSelectionContext(Owner owner) {
        return owner.context.getProfiles().getEntries();
    }

    static Person getScope(Owner owner) {
        return owner.scope;
    }

    static void setScope(Owner owner, Person scope) {
        owner.scope = scope;
    }

    static JFrame getFrame(Owner owner) {
        return owner.frame;
    }

    /** The page of the current profile. */
    static ProfilePage getPanel(Owner owner) {
        return owner.cache.get(owner.scope);
    }

    static JLabel getScopeLabel(Owner owner) {
        return owner.scopeLabel;
    }

    static Map<Person, ProfilePage> getCache(Owner owner) {
        return owner.cache;
    }

    static Session getContext(Owner owner) {
        return owner.context;
    }

    static Group getFormat(Owner owner) {
        return owner.format;
    }

    static int getMode(Owner owner) {
        return owner.mode;
    }
}
