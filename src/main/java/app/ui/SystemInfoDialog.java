package app.ui;

import java.util.Locale;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class SystemInfoDialog {
    private static JDialog dialog;

    private static JTextField maxField;

    private static JTextField totalField;

    private static JTextField freeField;

    public static void show(JFrame parent) {
        Runtime runtime = Runtime.getRuntime();
        if (dialog == null) {
            dialog = new JDialog(parent, Messages2.get(strings[15]));
            dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            Properties properties = System.getProperties();
            LabeledFieldPanel p = new LabeledFieldPanel();
            JTextField field = new JTextField(30);
            field.setText(property(properties, strings[12]) +
                    strings[23] + property(properties, strings[0]) +
                    strings[7] + property(properties, strings[3]) + "");
            field.setEditable(false);
            p.add(strings[1], field);
            field = new JTextField(30);
            field.setText(Locale.getDefault().getDisplayName());
            field.setEditable(false);
            p.add(strings[20], field);
            field = new JTextField(30);
            field.setText(property(properties, strings[16]));
            field.setEditable(false);
            p.add(strings[5], field);
            field = new JTextField(30);
            field.setText(property(properties, strings[6]));
            field.setEditable(false);
            p.add(strings[4], field);
            field = new JTextField(30);
            field.setText(property(properties, strings[13]));
            field.setEditable(false);
            p.add(strings[22], field);
            maxField = new JTextField(30);
            maxField.setText(formatMemory(runtime.maxMemory()));
            maxField.setEditable(false);
            p.add(strings[24], maxField);
            totalField = new JTextField(30);
            totalField.setText(formatMemory(runtime.totalMemory()));
            totalField.setEditable(false);
            p.add(strings[8], totalField);
            freeField = new JTextField(30);
            freeField.setText(formatMemory(runtime.freeMemory()));
            freeField.setEditable(false);
            p.add(strings[14], freeField);
            field = new JTextField(30);
            field.setText(property(properties, strings[18]));
            field.setEditable(false);
            p.add(strings[2], field);
            dialog.getContentPane().add(new JScrollPane(p));
            JButton btn = new JButton(strings[9]);
            btn.addActionListener(new ShowInfoListener(parent));
            dialog.getContentPane().add(btn, strings[21]);
            dialog.pack();
            WindowHelper.center(dialog);
        }
        maxField.setText(formatMemory(runtime.maxMemory()));
        totalField.setText(formatMemory(runtime.totalMemory()));
        freeField.setText(formatMemory(runtime.freeMemory()));
        dialog.setVisible(true);
    }

    private static String property(Properties properties, String key) {
        return key == null ? "" : properties.getProperty(key, "");
    }

    private static String formatMemory(long bytes) {
        return formatBytes(bytes);
    }

    public static String formatBytes(long bytes) {
        if (bytes < 1024 || strings[11] == null) return bytes + strings[19];
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        char prefix = strings[11].charAt(exp - 1);
        double value = (double) bytes / Math.pow(1024, exp);
        if (value < 100) {
            return Messages2.format(strings[17], value, prefix);
        } else return Messages2.format(strings[10], value, prefix);
    }

    private static final String[] strings;

    // Decodes the string table from two blobs of length-prefixed segments.
    static {
        String[] table = new String[25];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char segmentLength = '\n';
        int pos = -1;
        int key = 101;
        boolean lastBlob = false;
        while (blobLength > 0) {
            pos++;
            char[] chars = blob.substring(pos, pos + segmentLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0: mask = 92; break;
                    case 1: mask = 45; break;
                    case 2: mask = 84; break;
                    case 3: mask = 113; break;
                    case 4: mask = 78; break;
                    case 5: mask = 88; break;
                    default: mask = 90; break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            table[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < blobLength) {
                segmentLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            segmentLength = '\u0005';
            pos = -1;
            key = 53;
            lastBlob = true;
        }
        strings = table;
    }

}
