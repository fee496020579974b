/*
 * Shows a Swing form for editing connection settings and writes the result back into a
 * ConnectionFactory. Each field takes the factory's value, or a PrefStore value when the factory's
 * value is empty. openDialog builds the form and shows it. For a new connection it also adds a
 * menu of presets, which feed name and user through actionPerformed. After the dialog closes,
 * buildConnection copies the fields into the same factory. Passwords are kept for the session in a
 * static map shared by every dialog, keyed by host, server and path. The static driver helpers
 * match driver strings by prefix against entries of the strings table filled by the static
 * initializer.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ConnectionDialog extends BaseDialog implements ActionListener
{
  /**
   * The factory supplies the starting values, and buildConnection changes this same instance and
   * returns it rather than creating a new one.
   */
  private final ConnectionFactory connection;

  private JTextField hostField = new JTextField(50);

  private JTextField userField = new JTextField(50);

  private JTextField serverField = new JTextField();

  private JTextField databaseField = new JTextField();

  private JTextField nameField = new JTextField(50);

  private JTextField pathField = new JTextField();

  private JPasswordField passwordField = new JPasswordField();

  private JTextField optionsField = new JTextField();

  /**
   * Static and shared by all dialogs; in each entry index 0 is the menu label, index 1 the name
   * and index 2 the user applied by actionPerformed.
   */
  private static final List<String[]> presets = new ArrayList();
  // passwords remembered for this session, keyed by host, server and path
  private static final Map<String, char[]> savedPasswords = new HashMap();

  /**
   * If the frame reports a cancel, the caller gets CancelledException; otherwise it gets
   * buildConnection's result, which is null when name, host or user was left empty.
   */
  static ConnectionFactory openDialog(ConnectionFactory connection, String title, GraphicsConfiguration gc)
      throws CancelledException
  {
    ConnectionDialog ccd = new ConnectionDialog(connection);
    DialogFrame dlg = new DialogFrame(Messages2.frameFor(gc), title);
    // The preset menu is added only when the name is empty, the same test the constructor uses to
    // show editable name, host and user rows.
    if (connection.getName().length() == 0)
      dlg.setJMenuBar(buildMenuBar(ccd));
    dlg.setContentPane(ccd);
    // pack sizes the window first, so it has its final size when positioned.
    dlg.pack();
    WindowHelper.positionWindow(dlg);
    dlg.setVisible(true);
    if (dlg.isCancelled()) throw new CancelledException();

    return ccd.buildConnection();
  }

  private static JMenuBar buildMenuBar(ConnectionDialog ccd)
  {
    JMenuBar jmb = new JMenuBar();
    JMenu menu = new JMenu(Messages2.getString(strings[106]));
    jmb.add(menu);
    // Each item's action command defaults to its text, p[0], and actionPerformed matches on
    // exactly that string.
    for (String[] p : presets)
    {
      JMenuItem mi = buildMenuItem(p[0], ccd);
      menu.add(mi);
    }
    return jmb;
  }

  private static JMenuItem buildMenuItem(String label, ConnectionDialog ccd)
  {
    JMenuItem item = new JMenuItem(label);
    item.addActionListener(ccd);
    return item;
  }

  /**
   * Each text field prefers the factory's non-empty value and otherwise reads a PrefStore
   * preference with a default, so a new connection starts from the last saved entries.
   */
  private ConnectionDialog(ConnectionFactory connection)
  {
    this.connection = connection;
    boolean useDefaults = connection.getName().length() == 0;
    if (connection.getName().length() == 0)
    {
      nameField.setText(PrefStore.getValue(strings[29], strings[43]));
    }
    else
    {
      nameField.setText(connection.getName());
    }
    if (connection.getHost().length() == 0)
    {
      hostField.setText(PrefStore.getValue(strings[2], ""));
    }
    else
    {
      hostField.setText(connection.getHost());
    }
    if (connection.getUser().length() == 0)
    {
      userField.setText(PrefStore.getValue(strings[99], strings[101]));
    }
    else
    {
      userField.setText(connection.getUser());
    }
    if (connection.getServer().length() == 0)
    {
      serverField.setText(PrefStore.getValue(strings[88], strings[42]));
    }
    else
    {
      serverField.setText(connection.getServer());
    }
    if (connection.getDatabase().length() == 0)
    {
      databaseField.setText(PrefStore.getValue(strings[119], Edition.getDefault()));
    }
    else
    {
      databaseField.setText(connection.getDatabase());
    }
    pathField.setText(connection.getPath());
    // A non-null password from the factory wins, even an empty one; only a null one falls back to
    // the session map. The lookup must come after host, server and path are filled, because
    // connectionKey reads those fields.
    char[] password = connection.getPassword();
    if (password != null)
    {
      passwordField.setText(String.valueOf(password));
    }
    else
    {
      password = savedPasswords.get(connectionKey());
      if(password != null && password.length > 0)
        passwordField.setText(String.valueOf(password));
    }
    optionsField.setText(connection.getOptions());

    hostField.addMouseListener(new MouseHandler());

    // An existing connection shows one read-only label instead of the name, host and user rows,
    // but those fields still hold values and buildConnection still reads them.
    if(useDefaults)
    {
      addRow(Messages2.getString(strings[89]), nameField);
      addRow(strings[20], hostField);
      addRow(strings[126], userField);
    }
    else
    {
      JLabel label = new JLabel();
      label.setText(connection.toString());
      addRow(strings[47], label);
    }
    addRow(strings[45], serverField);
    addRow(strings[69], databaseField);
    addRow(Messages2.getString(strings[107]), pathField);
    addRow(Messages2.getString(strings[66]), passwordField);
    addRow(Messages2.getString(strings[104]), optionsField);
    passwordField.requestFocus();
  }

  /**
   * The driver is normalized first, so input that matches no prefix, or is null or empty, is
   * compared as the empty string.
   */
  static boolean isDriverGroupOne(String driver)
  {
    driver = normalizeDriver(driver);
    return strings[38].equals(driver);
  }

  static boolean isDriverGroupTwo(String driver)
  {
    driver = normalizeDriver(driver);
    return strings[4].equals(driver);
  }

  /**
   * The key comes from the current field text, not from the factory, so editing host, server or
   * path before confirming stores the password under the edited key.
   */
  private String connectionKey()
  {
    return Messages2.format(strings[23], hostField.getText(), serverField.getText(), pathField.getText());
  }

  /**
   * The input is lower-cased once, and the first matching prefix in this fixed order wins, so
   * order matters. For example, if "ab" were tested before "abc", input "ABCD" would become "abcd"
   * and get the "ab" result. Unknown drivers are logged and yield the empty string.
   */
  static String normalizeDriver(String driver)
  {
    if(driver == null || driver.length() == 0)
      return "";
    driver = driver.toLowerCase();
    if(startsWithIgnoreCase(driver,strings[37]))
      return strings[4];
    if(startsWithIgnoreCase(driver,strings[121]))
      return strings[123];
    if(startsWithIgnoreCase(driver,strings[30]))
      return strings[15];
    if(startsWithIgnoreCase(driver,strings[18]))
      return strings[36];
    if(startsWithIgnoreCase(driver,strings[87]))
      return strings[94];
    if(startsWithIgnoreCase(driver,strings[0]))
      return strings[49];
    if(startsWithIgnoreCase(driver,strings[96]))
      return strings[61];
    if(startsWithIgnoreCase(driver,strings[5]))
      return strings[56];
    if(startsWithIgnoreCase(driver,strings[34]))
      return strings[67];
    if(startsWithIgnoreCase(driver,strings[103]))
      return strings[33];
    if(startsWithIgnoreCase(driver,strings[60]))
      return strings[57];
    if(startsWithIgnoreCase(driver,strings[110]))
      return strings[95];
    if(startsWithIgnoreCase(driver,strings[100]))
      return strings[112];
    if(startsWithIgnoreCase(driver,strings[125]))
      return strings[14];
    if(startsWithIgnoreCase(driver,strings[73]))
      return strings[117];
    if(startsWithIgnoreCase(driver,strings[22]))
      return strings[10];

    MessageLog.logLine(LogLevel.ERROR, strings[53]+driver);
    return "";
  }

  /**
   * This uses the same first-match prefix scheme, with several prefixes sharing one table set.
   * Null or empty input returns an empty set without logging, while an unknown driver is logged
   * and also gets an empty set.
   */
  static Collection<String> getDriverTables(String driver)
  {
    if(driver == null || driver.length() == 0)
      return Collections.emptySet();
    driver = driver.toLowerCase();
    if(startsWithIgnoreCase(driver,strings[116]))
      return DriverTables.firstSet();
    if(startsWithIgnoreCase(driver,strings[111]))
      return DriverTables.firstSet();
    if(startsWithIgnoreCase(driver,strings[68]))
      return DriverTables.secondSet();
    if(startsWithIgnoreCase(driver,strings[41]))
      return DriverTables.thirdSet();
    if(startsWithIgnoreCase(driver,strings[35]))
      return DriverTables.thirdSet();
    if(startsWithIgnoreCase(driver,strings[77]))
      return DriverTables.fourthSet();
    if(startsWithIgnoreCase(driver,strings[93]))
      return DriverTables.ninthSet();
    if(startsWithIgnoreCase(driver,strings[25]))
      return DriverTables.fifthSet();
    if(startsWithIgnoreCase(driver,strings[63]))
      return DriverTables.sixthSet();
    if(startsWithIgnoreCase(driver,strings[9]))
      return DriverTables.seventhSet();
    if(startsWithIgnoreCase(driver,strings[65]))
      return DriverTables.seventhSet();
    if(startsWithIgnoreCase(driver,strings[74]))
      return DriverTables.eighthSet();
    if(startsWithIgnoreCase(driver,strings[82]))
      return DriverTables.tenthSet();
    if(startsWithIgnoreCase(driver,strings[78]))
      return DriverTables.tenthSet();
    if(startsWithIgnoreCase(driver,strings[102]))
      return DriverTables.eleventhSet();
    if(startsWithIgnoreCase(driver,strings[124]))
      return DriverTables.eleventhSet();

    MessageLog.logLine(LogLevel.ERROR, strings[62]+driver);
    return Collections.emptySet();
  }

  /**
   * The prefixes and their order match normalizeDriver, so a driver's normalized name and its
   * property map come from the same branch. An unmatched driver logs the same message prefix as
   * normalizeDriver.
   */
  static Map<String,String> getDriverProperties(String driver)
  {
    if(driver == null || driver.length() == 0)
      return Collections.emptyMap();
    driver = driver.toLowerCase();
    if(startsWithIgnoreCase(driver,strings[37]))
      return DriverProperties.secondMap();
    if(startsWithIgnoreCase(driver,strings[121]))
      return DriverProperties.firstMap();
    if(startsWithIgnoreCase(driver,strings[30]))
      return DriverProperties.thirdMap();
    if(startsWithIgnoreCase(driver,strings[18]))
      return DriverProperties.fourthMap();
    if(startsWithIgnoreCase(driver,strings[87]))
      return DriverProperties.fourthMap();
    if(startsWithIgnoreCase(driver,strings[0]))
      return DriverProperties.fifthMap();
    if(startsWithIgnoreCase(driver,strings[96]))
      return DriverProperties.tenthMap();
    if(startsWithIgnoreCase(driver,strings[5]))
      return DriverProperties.sixthMap();
    if(startsWithIgnoreCase(driver,strings[34]))
      return DriverProperties.seventhMap();
    if(startsWithIgnoreCase(driver,strings[103]))
      return DriverProperties.eighthMap();
    if(startsWithIgnoreCase(driver,strings[60]))
      return DriverProperties.eighthMap();
    if(startsWithIgnoreCase(driver,strings[110]))
      return DriverProperties.ninthMap();
    if(startsWithIgnoreCase(driver,strings[100]))
      return DriverProperties.eleventhMap();
    if(startsWithIgnoreCase(driver,strings[125]))
      return DriverProperties.eleventhMap();
    if(startsWithIgnoreCase(driver,strings[73]))
      return DriverProperties.twelfthMap();
    if(startsWithIgnoreCase(driver,strings[22]))
      return DriverProperties.twelfthMap();

    MessageLog.logLine(LogLevel.ERROR, strings[53]+driver);
    return Collections.emptyMap();
  }

  /**
   * Only the prefix is lower-cased, so str must already be lower case; every caller lower-cases
   * the driver before its first check.
   */
  private static boolean startsWithIgnoreCase(String str, String prefix)
  {
    return str.startsWith(prefix.toLowerCase());
  }

  /**
   * When name, host or user is empty it returns null before saving anything. Otherwise it writes
   * every text field to PrefStore, but the password goes only into the in-memory session map. The
   * same password array is stored in the map and handed to the factory.
   */
  public ConnectionFactory buildConnection()
  {
    String name = nameField.getText();
    if(name == null || name.length() == 0)
      return null;
    String host = hostField.getText();
    if(host == null || host.length() == 0)
      return null;
    String user = userField.getText();
    if(user == null || user.length() == 0)
      return null;

    String server = serverField.getText();
    String database = databaseField.getText();
    String path = pathField.getText();
    String options = optionsField.getText();
    PrefStore.putValue(strings[50], name);
    PrefStore.putValue(strings[28], host);
    PrefStore.putValue(strings[3], user);
    PrefStore.putValue(strings[54], server);
    PrefStore.putValue(strings[85], database);
    PrefStore.putValue(strings[8], path);
    PrefStore.putValue(strings[16], options);
    char[] password = passwordField.getPassword();
    savedPasswords.put(connectionKey(), password);

    connection.setName(name);
    connection.setHost(host);
    connection.setUser(user);
    connection.setServer(server);
    connection.setDatabase(database);
    connection.setPath(path);
    connection.setPassword(password);
    connection.setOptions(options);

    return connection;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Every preset whose label equals the command is applied in list order, so with duplicate
    // labels the last one wins. The other fields are left unchanged.
    String cmd = e.getActionCommand();
    for (String[] p : presets)
    {
      if (p[0].equals(cmd))
      {
        nameField.setText(p[1]);
        userField.setText(p[2]);
      }
    }
  }

  /**
   * Filled once by the static initializer below; every lookup in this class uses a fixed index
   * into it.
   */
  static final String[] strings;
  // decodes the string table: two blocks of length-prefixed chunks, each block with its own key
  static
  {
    // Each block is read as chunks: a chunk starts right after pos, and after it the next
    // character gives the next chunk's length. For the first block, characters 0 to 14 form chunk
    // one, character 15 holds the next length, and the next chunk starts at 16. The second block
    // resets pos and uses its own first length and key, and the lastBlock flag ends the loop after
    // it.
    String[] tmp = new String[128];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 15;
    int pos = -1;
    int key = 61;
    boolean lastBlock = false;
    while (dataLength > 0)
    {
      char[] chars = data.substring(++pos, pos + chunkLength).toCharArray();
      int n = 0;
      do
      {
        int mask;
        switch (n % 7)
        {
        case 0 :
          mask = 87;
          break;
        case 1 :
          mask = 44;
          break;
        case 2 :
          mask = 79;
          break;
        case 3 :
          mask = 26;
          break;
        case 4 :
          mask = 111;
          break;
        case 5 :
          mask = 5;
          break;
        default :
          mask = 16;
          break;
        }
        // The mask repeats every seven positions, so each character is XORed with key ^ mask for
        // its position. For example, position 8 gives 8 % 7 = 1 and mask 44; with the first
        // block's key 61 that is 61 ^ 44 = 17.
        chars[n] = (char)(chars[n] ^ (key ^ mask));
        n++;
      }
      while (n < chars.length);
      // Each chunk becomes the next slot in order, so a string's index is its position across both
      // blocks.
      tmp[count++] = new String(chars).intern();
      if ((pos += chunkLength) < dataLength)
      {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (lastBlock)
        break;
      data = "";
      dataLength = data.length();
      chunkLength = 17;
      pos = -1;
      key = 55;
      lastBlock = true;
    }
    strings = tmp;

    // The presets are built here because they reference strings, which is assigned just above;
    // their order here is the menu order.
    presets.add(new String[] { strings[127], strings[109], strings[97], strings[120] });
    presets.add(new String[] { strings[123], strings[71], strings[19], strings[118] });
    presets.add(new String[] { strings[44], strings[7], strings[46], strings[91] });
    presets.add(new String[] { strings[48], strings[21], strings[98] });
    presets.add(new String[] { strings[13], strings[51], strings[58] });
    presets.add(new String[] { strings[113], strings[90], strings[39] });
    presets.add(new String[] { strings[52], strings[115], strings[31] });
    presets.add(new String[] { strings[64], strings[81], strings[6] });
    presets.add(new String[] { strings[122], strings[11], strings[12] });
    presets.add(new String[] { strings[80], strings[55], strings[83] });
    presets.add(new String[] { strings[79], strings[24], strings[27] });
    presets.add(new String[] { strings[26], strings[76], strings[40], strings[72] });
    presets.add(new String[] { strings[86], strings[92], strings[70] });
    presets.add(new String[] { strings[59], strings[114], strings[1] });
    presets.add(new String[] { strings[75], strings[84], strings[17] });
    presets.add(new String[] { strings[32], strings[108], strings[105] });
  }

  /**
   * An inner class rather than a static one, so it can reach the dialog's hostField.
   */
  private class MouseHandler extends MouseAdapter
  {
    private MouseHandler(){}

    @Override
    public void mouseClicked(MouseEvent event)
    {
      // a double click selects the whole host entry
      if(event.getClickCount() == 2)
      {
        hostField.selectAll();
      }
    }
  }
}
