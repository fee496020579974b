/*
 * Keeps a static list of registered frames. refreshAll reapplies the look and feel and then
 * updates every registered window, logging a failure in one window so the others still refresh.
 * closeWindow disposes a frame, unregisters it, and exits the JVM once no registered frame
 * remains.
 */
package app.ui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class WindowManager
{
    private static List<Window> windows = new ArrayList<>();

    public static void register(JFrame window)
    {
        windows.add(window);
    }

    public static void refreshAll()
    {
        LookAndFeelConfig.applyLookAndFeel();

        for (Window window : windows)
        {
            try
            {
                SwingUtilities.updateComponentTreeUI(window);
            }
            catch (Exception e)
            {
                Log.error(e);
            }
        }
    }

    public static void closeWindow(JFrame window)
    {
        if (window == null)
            return;

        window.dispose();
        windows.remove(window);
        WindowNavigator.removeFrameStacks(window);

        if (windows.isEmpty())
            System.exit(0);
    }
}
