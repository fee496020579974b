package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class PaddedDialog
{
    private final String title;
    private final JComponent content;
    private ImageIcon icon;
    private Action extraAction;
    private int result;
    private JDialog dialog;
    private final GraphicsConfiguration graphicsConfig;
    private static final String[] TEXTS;

    // decodes the packed UI strings
    static
    {
        String[] decoded = new String[5];
        int count = 0;
        String chunk = "";
        int chunkLength = "".length();
        char partLength = '\u0005';
        int pos = -1;
        if (chunkLength == 0) TEXTS = decoded; else
        outer:
        while (true)
        {
            int key = 1;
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
                            mask = 108;
                            break;
                        case 1:
                            mask = 22;
                            break;
                        case 2:
                            mask = 84;
                            break;
                        case 3:
                            mask = 18;
                            break;
                        case 4:
                            mask = 125;
                            break;
                        case 5:
                            mask = 39;
                            break;
                        default:
                            mask = 126;
                            break;
                    }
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
                    partLength = '\u0004';
                    pos = -1;
                }
                key = 125;
                pos++;
                part = chunk.substring(pos, pos + partLength);
                secondChunk = true;
            }
        }
    }

    public PaddedDialog(String title, JComponent component, GraphicsConfiguration graphicsConfig)
    {
        this.title = title;
        this.content = component;
        this.graphicsConfig = graphicsConfig;
    }

    public PaddedDialog(String title, String html, GraphicsConfiguration graphicsConfig)
    {
        this.title = title;
        this.graphicsConfig = graphicsConfig;

        JTextPane pane = new JTextPane();
        pane.setContentType(TEXTS[4]);
        pane.setEditable(false);
        pane.setText(html);

        content = pane;
    }

    public int show()
    {
        JFrame rootWindow = Messages2.ownerFrame(title, graphicsConfig);
        dialog = new JDialog(rootWindow, title, true);

        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new PaddedDialogWindowListener(this));

        Container contentPane = dialog.getContentPane();

        Border border = BorderFactory.createEmptyBorder(5, 10, 5, 10);
        content.setBorder(border);

        contentPane.add(content);
        if (icon != null)
            contentPane.add(new JLabel(icon), TEXTS[3]);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new PaddedDialogOkAction(this));
        if (extraAction != null)
            toolBar.add(extraAction);
        toolBar.add(new PaddedDialogCancelAction(this));

        contentPane.add(toolBar, TEXTS[0]);

        dialog.setSize(WindowHelper.scaledSize(dialog, 50, 50));

        try
        {
            JScrollPane scrollPane = (JScrollPane) content;
            SwingUtilities.invokeLater(() -> { scrollPane.getVerticalScrollBar().setValue(0); });
        }
        catch (Exception e) {}

        WindowHelper.center(dialog);
        dialog.setVisible(true);

        return result;
    }

    public void showNoResult()
    {
        JFrame rootWindow = Messages2.ownerFrame(title, graphicsConfig);
        dialog = new JDialog(rootWindow, title, true);

        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new PaddedDialogNoResultWindowListener(this));

        Container contentPane = dialog.getContentPane();

        Border border = BorderFactory.createEmptyBorder(5, 10, 5, 10);
        content.setBorder(border);

        contentPane.add(content);
        if (icon != null)
            contentPane.add(new JLabel(icon), TEXTS[2]);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new PaddedDialogOkAction(this));

        contentPane.add(toolBar, TEXTS[1]);

        dialog.setSize(WindowHelper.scaledSize(dialog, 50, 50));

        WindowHelper.center(dialog);
        dialog.setVisible(true);
    }

    static int setResult(PaddedDialog target, int result)
    {
        target.result = result;
        return result;
    }

    static JDialog getDialog(PaddedDialog target)
    {
        return target.dialog;
    }
}
