/*
 * Shows a caller-supplied component inside a white scroll pane in a modal dialog owned by the
 * frame that Messages2.ownerFrame returns, with a toolbar of right-aligned buttons underneath.
 * Each show call builds a new JDialog with OK, an optional extra action and Cancel, then returns
 * the result field once the modal dialog has closed. The window listener and action classes
 * receive this instance and use the package-level setResult and getDialog, so result and dialog
 * are shared with them.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class ComponentDialog
{
    private final String title;
    private final JScrollPane scrollPane;
    private ImageIcon icon;
    private Action extraAction;
    /**
     * Zero until setResult is called; isCancelled treats -1 as cancelled.
     */
    private int result;
    /**
     * Replaced on every show call, and null until the first one.
     */
    private JDialog dialog;
    private final GraphicsConfiguration graphicsConfig;
    /**
     * Six slots filled by the static initializer; the entries are used as content-pane layout
     * constraints and debug-log messages.
     */
    private static final String[] TEXTS;

    // decodes the packed UI strings
    static
    {
        String[] decoded = new String[6];
        int count = 0;
        String chunk = "";
        int chunkLength = "".length();
        char partLength = '\u001a';
        int pos = -1;
        if (chunkLength == 0) TEXTS = decoded; else
        outer:
        while (true)
        {
            int key = 29;
            pos++;
            String part = chunk.substring(pos, pos + partLength);
            boolean secondChunk = false;
            while (true)
            {
                char[] chars = part.toCharArray();
                int j = 0;
                do
                {
                    int mask;
                    switch (j % 7)
                    {
                        case 0:
                            mask = 93;
                            break;
                        case 1:
                            mask = 117;
                            break;
                        case 2:
                            mask = 75;
                            break;
                        case 3:
                            mask = 107;
                            break;
                        case 4:
                            mask = 20;
                            break;
                        case 5:
                            mask = 91;
                            break;
                        default:
                            mask = 116;
                            break;
                    }
                    // Each character is XORed with the current key combined with a mask picked by
                    // its position modulo seven.
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                }
                while (j < chars.length);

                decoded[count++] = new String(chars).intern();
                if ((pos += partLength) < chunkLength)
                {
                    partLength = chunk.charAt(pos);
                    if (!secondChunk)
                        continue outer;
                }
                else if (secondChunk)
                {
                    TEXTS = decoded;
                    break outer;
                }
                else
                {
                    chunk = "";
                    chunkLength = "".length();
                    partLength = '\u0018';
                    pos = -1;
                }
                key = 115;
                pos++;
                part = chunk.substring(pos, pos + partLength);
                secondChunk = true;
            }
        }
    }

    public ComponentDialog(String name, JComponent component, GraphicsConfiguration graphicsConfig)
    {
        title = name;
        // Built once. Because Swing moves a component that is added to a new parent, each show
        // call re-homes this same scroll pane into the new dialog.
        scrollPane = new JScrollPane(component);
        this.graphicsConfig = graphicsConfig;
        // A white viewport means any space that a smaller component leaves uncovered shows white.
        scrollPane.getViewport().setBackground(Color.WHITE);
    }

    public int show()
    {
        JFrame rootWindow = Messages2.ownerFrame(title, graphicsConfig);
        dialog = new JDialog(rootWindow, title, true);

        // Closing from the title bar does not hide or dispose the dialog by itself; that is left
        // to the window listener added next.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new ComponentDialogWindowListener(this));
        
        Container contentPane = dialog.getContentPane();
        contentPane.add(scrollPane);
        if (icon != null)
            contentPane.add(new JLabel(icon), TEXTS[5]);
        
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // Horizontal glue takes up the free space first, which pushes the buttons to the right
        // end.
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new ComponentDialogOkAction(this));
        if (extraAction != null)
            toolBar.add(extraAction);
        toolBar.add(new ComponentDialogCancelAction(this));

        contentPane.add(toolBar, TEXTS[3]);
        
        dialog.setSize(WindowHelper.scaledSize(dialog, 50, 50));
        WindowHelper.center(dialog);

        // Because the dialog is modal, setVisible blocks until it is hidden, so result is read
        // only after the listener or an action has set it.
        dialog.setVisible(true);
        
        return result;
    }
    
    public void showAndRememberBounds()
    {
        JFrame rootWindow = Messages2.ownerFrame(title, graphicsConfig);
        dialog = new JDialog(rootWindow, title, true);

        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new ComponentDialogBoundsWindowListener(this));
        
        Container contentPane = dialog.getContentPane();
        contentPane.setBackground(Color.WHITE);
        contentPane.add(scrollPane);
        if (icon != null)
            contentPane.add(new JLabel(icon), TEXTS[2]);
        
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new ComponentDialogOkAction(this));
        if (extraAction != null)
            toolBar.add(extraAction);

        // This toolbar has no Cancel button, so only OK and the optional extra action are offered.
        contentPane.add(toolBar, TEXTS[1]);
        
        dialog.setSize(WindowHelper.scaledSize(dialog, 50, 50));

        // Logs the computed size and, after centering, the final bounds.
        Log.debug(TEXTS[4], WindowHelper.scaledSize(dialog, 50, 50));
        WindowHelper.center(dialog);
        Log.debug(TEXTS[0], dialog.getBounds());

        // Also blocks until the dialog is hidden, but nothing is returned.
        dialog.setVisible(true);
    }
    
    /**
     * Only exactly -1 counts as cancelled; a dialog that was never shown has result 0.
     */
    public boolean isCancelled()
    {
        return result == -1;
    }

    /**
     * Returns its argument, so a caller can set the value and use it in one expression.
     */
    static int setResult(ComponentDialog target, int result)
    {
        target.result = result;
        return result;
    }

    /**
     * Null until show or showAndRememberBounds has run on the target.
     */
    static JDialog getDialog(ComponentDialog target)
    {
        return target.dialog;
    }
}
