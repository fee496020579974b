/*
 * Shows help for a selected node, either as an HTML page dialog for an item or as a text window or
 * browser link for a topic. The static initializer XOR-decodes the fixed strings that the rest of
 * the class reads by index, and builds the shared HTML header. For an item, the index file in the
 * data directory is read. Its key=value lines fill the shared settings map, and its three-field
 * lines are attached to pages on the item's root-to-item path. After the first read gets past the
 * file, settingsEnabled stays false, so later reads no longer store settings.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

/**
 * UI helper to launch help dialogs for items and topics.
 */
public class HelpDialogs {

    private static final String header;
    private static final Map<String, String> settings;
    private static boolean settingsEnabled;
    /**
     * Filled once by the static initializer; every later use reads a fixed position.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[40];
        int count = 0;

        String data = "";
        int size = data.length();
        // The first chunk's length is fixed; each later length is read from the data itself.
        int chunkLength = 4;
        int index = -1;
        int key = 24;
        boolean lastBlock = false;

        // Each chunk is XOR-decoded; the character after a chunk gives the next chunk's length.
        while (size > 0) {
            // Steps over the length character left at index, or from -1 to 0 on the first chunk.
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                // Each character is XORed with the key combined with a mask chosen by its position
                // in the chunk, so the masks repeat every seven characters.
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            decoded[count++] = new String(chars).intern();

            // With length 4 starting at 0, characters 0 to 3 form the chunk, index becomes 4, and
            // the character at 4 gives the next length.
            if ((index += chunkLength) < size) {
                chunkLength = data.charAt(index);
                continue;
            }
            // The second data string is the last; when it is used up, decoding stops.
            if (lastBlock) {
                break;
            }
            // Switches to the second data string with its own key and starting chunk length.
            data = "";
            size = data.length();
            chunkLength = 8;
            index = -1;
            key = 10;
            lastBlock = true;
        }

        strings = decoded;

        settings = new HashMap<>();
        settingsEnabled = true;

        // The header is computed once here and then reused as the start of every item page.
        StringBuilder sb = new StringBuilder();

        sb.append(strings[15]);
        sb.append(strings[23]);
        sb.append(strings[6]);

        // Only this header piece is formatted, using the current integer and string preferences.
        sb.append(strings[37] == null ? null : Messages2.format(strings[37], PrefStore.getIntSetting(), PrefStore.getStringSetting()));
        sb.append(strings[39]);
        sb.append(strings[28]);
        sb.append(strings[31]);
        sb.append(strings[30]);
        sb.append(strings[9]);
        sb.append(strings[4]);
        header = sb.toString();
    }

    public static void showHelp(Object source, GraphicsConfiguration graphicsCfg) {
        // The cast below can fail, and any exception is swallowed, so a bad source shows nothing.
        if (source == null) {
           return;
      }
        try {
      Assignment node = (Assignment) source;
       Item2 item = node.getItem();

        // An item takes precedence, and the topic is used only when the node has no item.
        if (item != null) {
            showPageDialog(item, graphicsCfg);
        } else if (node.getTopic() != null) {
            showDocument(node.getTopic(), graphicsCfg);
        }
        } catch (Exception e) {
            // failures while opening help are ignored
        }
    }

    private static void showPageDialog(Item2 item, GraphicsConfiguration gc) {
        if (item == null) {
            return;
       }

      try {
    
        // Root first and the item last, so the page lists ancestors top-down.
        List<Item2> path = pathTo(item);

        // Collects the index file's entries for each page on the path; "key=value" lines define settings.
       Map<String, List<String[]>> entries = new HashMap<>();
       for (Item2 n : path) {
           entries.put(n.getName(), new ArrayList<>());
        }

         File userHelpFile = new File(Messages2.getDataDirectory(), strings[27]);
            // Without the file, the page is still shown, just with no entries.
            if (userHelpFile.exists()) {
             BufferedReader r = new BufferedReader(new TextFileReader(userHelpFile));

            String line;
          while ((line = r.readLine()) != null) {
              line = line.trim();
             // an empty line ends the entries
             if (line.length() == 0) {
                   break;
               }
              // With a limit of 3, the third field keeps the rest of the line, so the description
              // can hold further separators.
              String[] parts = line.split("", 3);
               if (parts.length == 0) {
                    continue;
             }
            String href = trimQuotes(parts[0]);
          // indexOf > 0 requires a non-empty name before '='.
          if (href.indexOf('=') > 0 && settingsEnabled) {
              storeSetting(href);
         } else if (parts.length == 3) {
                  registerEntries(href, entries, parts);
            }
               }
            r.close();
       }

          // Later calls treat key=value lines as ordinary lines.
          settingsEnabled = false;

              StringBuilder text = new StringBuilder(header);



               text.append(strings[7]);



            text.append(Messages2.format(strings[17], item));


             text.append(Messages2.format(strings[24], Messages2.getText(strings[5], TextCase.Sentence), item.getDetails()));


            String level;

          // The named levels are checked in order, and any other level falls back to its own text.
          if (item.isPrimaryLevel()) {
          level = Messages2.getText(strings[12]);
          } else if (item.isSecondaryLevel()) {
           level = Messages2.getText(strings[2]);
           } else if (item.isTertiaryLevel()) {
           level = Messages2.getText(strings[18]);
          } else {
              level = item.getLevel().toString();
         }

              text.append(Messages2.format(strings[26], Messages2.getText(strings[14], TextCase.Sentence), level));


          text.append(strings[20]);



            text.append(Messages2.format(strings[16], Messages2.getText(strings[11], TextCase.Sentence)));

          // For each page on the path, a heading is written, then that page's entries.
          for (Item2 n : path) {
              text.append(Messages2.format(strings[8], n.toString()));

            List<String[]> pathEntries = entries.get(n.getName());

                if (pathEntries == null || pathEntries.size() == 0) {
                  continue;
             }

              for (String[] entry : pathEntries) {
                  String description = trimQuotes(entry[2]);

            text.append(Messages2.format(strings[35], description));

           String value = trimQuotes(entry[1]);

               // An empty value adds no link, and a non-empty one fills both slots of the link
               // format.
               if (value.length() > 0) {
                    text.append(Messages2.format(strings[29], value, value));
            }

           }
      }

            text.append(strings[22]);
             text.append(strings[25]);

                 String html = text.toString();

              String label = Messages2.getText(strings[19]);
           // A frame is created only to parent the dialog, and closing the dialog disposes it.
           JFrame parent = Messages2.createFrame(label, gc);
            JDialog dlg = new JDialog(parent, label);
           dlg.setIconImage(Edition.getImage2());
        dlg.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
          JEditorPane p = new JEditorPane(strings[3], html);
          p.setEditable(false);
          p.addHyperlinkListener(new HyperlinkOpener(item));


               dlg.getContentPane().add(new JScrollPane(p));

           dlg.pack();
          WindowHelper.placeWindow(dlg);

              dlg.setVisible(true);
        } catch (Exception ex) {

            // Any failure while reading the file or building the page is reported against the
            // item's owner.
            Dialogs.showError(String.valueOf(item.getOwner()), ex);

        }

    }

   /**
    * Prepends each node while walking up the parents, so C under B under A gives [A, B, C].
    */
   private static List<Item2> pathTo(Item2 page) {


        List<Item2> path = new ArrayList<>();

       while (true) {

           path.add(0, page);

        page = page.getParent();

          if (page == null) {
           return path;
          }
      }
 }

    private static void storeSetting(String href) {
        // Splits at the first '=', so "a=b=c" stores key "a" with value "b=c", and a repeated key
        // overwrites the earlier one.
        int n = href.indexOf('=');
        if (n < 0) {
          return;
      }

       String key = href.substring(0, n);
       String value = href.substring(n + 1);
       settings.put(key, value);
    }

   private static void registerEntries(String key, Map<String, List<String[]>> entries, String[] parts) {
        if (key == null || key.length() == 0) {
           return;
      }

         // A key may list several comma-separated page names.
         for (String href : StringSplitter.split(key, ',')) {

           // a prefixed key refers to a setting whose value lists further keys
           if (href.startsWith("")) {

                // Drops the first character to get the setting name. A missing setting gives null,
                // which the guard at the top ignores.
                registerEntries(settings.get(href.substring(1)), entries, parts);
            } else if (entries.keySet().contains(href)) {
                   entries.get(href).add(parts);
             }

       }
     }

    private static String trimQuotes(String s) {
        if (s.length() == 0) {
           return s;
      }

        s = s.trim();

        if (s.length() == 0) {
             return s;
        }

        // A leading quote removes the first and last characters, so "\"Foo Bar\" " becomes "Foo
        // Bar".
        if (s.charAt(0) == '"') {
           s = s.substring(1, s.length() - 1);
        }

        return s.trim();
    }

    private static void showDocument(Topic topic, GraphicsConfiguration config) {
        String text = topic.getText();
        boolean hasText = text != null && text.length() > 0;
        String[] links = topic.getTitleParts();
        // Either of the two title parts is enough to count as a link.
        boolean hasLinks = links[0] != null || links[1] != null;

        // Text takes precedence over links, and with neither, nothing is shown.
        if (hasText) {
           showTextWindow(topic, text, links, config);
        } else if (hasLinks) {
            openLink(links, topic);
        }
    }

    private static void showTextWindow(ColumnNames topic, String text, String[] links, GraphicsConfiguration gc) {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[34]);

        // Each line is wrapped in the same fixed markup, after the pattern matches are replaced by
        // spaces.
        for (String line : text.split(strings[21])) {
            line = line.replaceAll(strings[33], " ");
            sb.append(strings[13]).append(line).append(strings[0]);
        }

        // The link section is added only when a link exists, so the hyperlink handler below is
        // only reachable then.
        if (links != null && (links[0] != null || links[1] != null)) {
            sb.append(strings[10]);
            sb.append(Messages2.getText(strings[36]));
            sb.append(strings[38]);
        }

       sb.append(strings[32]);

        JFrame parent = Messages2.createFrame(topic.toString(), gc);
      parent.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

      JEditorPane p = new JEditorPane(strings[1], sb.toString());

       p.setEditable(false);
       p.addHyperlinkListener((HyperlinkEvent e) -> {
           if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
               return;
        }
          // Opening the link replaces the text window, so the frame is disposed.
          openLink(links, topic);
           parent.dispose();
      });

       p.addMouseListener(new TextAreaMouseListener(p, true));
        parent.add(new JScrollPane(p));
        parent.setSize(WindowHelper.computeSize(parent, 33));
      WindowHelper.placeWindow(parent);
       parent.setVisible(true);
   }

   private static void openLink(String[] links, ColumnNames topic) {
        // Passes both title parts together with the topic's name and description.
        BrowserLauncher.open(links, topic.getName(), topic.getDescription());
    }
}
