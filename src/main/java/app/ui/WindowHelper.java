/*
 * Sizes and places windows within the usable area of the display they are on, which is the screen
 * bounds minus the toolkit's insets. Size helpers scale that area by percentages. Placement
 * helpers center a window or put it beside its owner, then clamp it onto the screen. Many public
 * methods simply forward to center, prepare or place. The class also keeps static message arrays
 * behind plain getters.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

public final class WindowHelper {

    /**
     * These arrays start empty. Only flags can be replaced, through setFlags; guards and texts
     * stay the empty arrays set here.
     */
    private static Messages2[] guards = new Messages2[0];
    private static Messages2[] flags = new Messages2[0];
    private static Messages[] texts = new Messages[0];

    private WindowHelper() {
    }

    /**
     * The six getters from here on all return the same guards array itself, not a copy.
     */
    public static Messages2[] getGuards() {
        return guards;
    }

    public static Messages2[] getGuardKeys() {
        return guards;
    }

    public static Messages2[] getMessages() {
        return guards;
    }

    public static Messages2[] getMessageSets() {
        return guards;
    }

    public static Messages2[] messageSets() {
        return guards;
    }

    public static Messages2[] getKeys() {
        return guards;
    }

    public static Messages2[] getFlags() {
        return flags;
    }

    /**
     * Stores the caller's array reference as is, so later changes to its elements show through
     * getFlags.
     */
    public static void setFlags(Messages2[] values) {
        flags = values;
    }

    public static Messages[] loadTexts() {
        return texts;
    }

    // usable screen area of the display the component is on
    private static Rectangle usableBounds(Component component) {
        // Without a display, a fixed 1024 by 768 area at the origin stands in, so the size math
        // still works.
        if (GraphicsEnvironment.isHeadless()) {
            return new Rectangle(0, 0, 1024, 768);
        }
        GraphicsConfiguration gc = component == null ? null : component.getGraphicsConfiguration();
        if (gc == null) {
            gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        }
        // The bounds are copied before the insets are taken off. For example, a 1920 by 1080
        // screen with a 40-pixel bottom inset gives 1920 by 1040 at (0, 0).
        Rectangle bounds = new Rectangle(gc.getBounds());
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        bounds.x += insets.left;
        bounds.y += insets.top;
        bounds.width -= insets.left + insets.right;
        bounds.height -= insets.top + insets.bottom;
        return bounds;
    }

    public static Dimension scaledSize(Component component, int widthPercent, int heightPercent) {
        Rectangle bounds = usableBounds(component);
        // Integer math truncates. For example, a usable 1920 by 1040 area at 50 percent gives 960
        // by 520, and 33 percent of 1040 gives 343.
        return new Dimension(bounds.width * widthPercent / 100, bounds.height * heightPercent / 100);
    }

    public static Dimension scaledSize(Component component, int percent) {
        return scaledSize(component, percent, percent);
    }

    public static Dimension sizeFor(Component component, int widthPercent, int heightPercent) {
        return scaledSize(component, widthPercent, heightPercent);
    }

    public static Dimension computeSize(Component component, int percent) {
        return scaledSize(component, percent, percent);
    }

    public static Dimension getMaxSize(Component component) {
        return usableBounds(component).getSize();
    }

    public static Point getScreenBounds(Component component) {
        Rectangle bounds = usableBounds(component);
        return new Point(bounds.x + bounds.width, bounds.y + bounds.height);
    }

    public static Dimension preferredSize(Component component, int percent) {
        Dimension preferred = component.getPreferredSize();
        Dimension limit = scaledSize(component, percent, percent);
        // Each side uses the smaller of the preferred size and the percent cap. For example, a
        // preferred 1200 by 400 capped at 960 by 520 becomes 960 by 400.
        return new Dimension(Math.min(preferred.width, limit.width), Math.min(preferred.height, limit.height));
    }

    public static void center(Component component) {
        Rectangle bounds = usableBounds(component);
        // The max with 0 keeps a component larger than the area at the area's top-left, instead of
        // pushing it off the top or left edge.
        component.setLocation(bounds.x + Math.max(0, (bounds.width - component.getWidth()) / 2),
                bounds.y + Math.max(0, (bounds.height - component.getHeight()) / 2));
    }

    public static void centerWindow(Component component) {
        center(component);
    }

    public static void centerFrame(Component component) {
        center(component);
    }

    public static void centerOn(Component component) {
        center(component);
    }

    public static void keepOnScreen(Component component) {
        Rectangle bounds = usableBounds(component);
        int width = Math.min(component.getWidth(), bounds.width);
        int height = Math.min(component.getHeight(), bounds.height);
        if (width != component.getWidth() || height != component.getHeight()) {
            component.setSize(width, height);
        }
        // The component is first shrunk to fit, then clamped. For example, an 800-wide window at x
        // 1500 on a 1920-wide area moves to x 1120 so that its right edge is at 1920.
        int x = Math.max(bounds.x, Math.min(component.getX(), bounds.x + bounds.width - width));
        int y = Math.max(bounds.y, Math.min(component.getY(), bounds.y + bounds.height - height));
        component.setLocation(x, y);
    }

    public static void fit(Window window) {
        // A window with a zero width or height is packed first, so it is not clamped at an empty
        // size.
        if (window.getWidth() == 0 || window.getHeight() == 0) {
            window.pack();
        }
        keepOnScreen(window);
    }

    public static void fitFrame(Window window) {
        fit(window);
    }

    public static void prepare(Window window) {
        // Only a Frame without an icon gets one, and only when Edition returns a non-null image.
        if (window instanceof Frame && ((Frame) window).getIconImage() == null) {
            Image image = Edition.getImage2();
            if (image != null) {
                ((Frame) window).setIconImage(image);
            }
        }
        fit(window);
    }

    public static void setup(Window window) {
        prepare(window);
    }

    public static void initialize(Window window) {
        prepare(window);
    }

    public static void configure(Window window) {
        prepare(window);
    }

    public static void register(Window window) {
        prepare(window);
    }

    public static void guard(Window window) {
        prepare(window);
    }

    public static void configureFrame(Window window) {
        prepare(window);
        place(window);
    }

    public static void prepareWindow(Window window) {
        prepare(window);
        place(window);
    }

    public static void place(Window window) {
        Window owner = window.getOwner();
        // An owner that is not showing is ignored, and the window is centered on its own display
        // instead.
        if (owner != null && owner.isShowing()) {
            window.setLocationRelativeTo(owner);
        } else {
            center(window);
        }
        // The clamp runs after either placement, so a window set next to an owner near the edge is
        // pulled back inside the usable area.
        keepOnScreen(window);
    }

    public static void placeWindow(Window window) {
        place(window);
    }

    public static void placeDialog(Window window) {
        place(window);
    }

    public static void positionWindow(Window window) {
        place(window);
    }

    public static void placeOnScreen(Window window) {
        place(window);
    }

    public static void display(Window window) {
        place(window);
    }

    public static void finish(Window window) {
        place(window);
    }

    public static void arrange(Window window) {
        prepare(window);
        place(window);
    }
}
