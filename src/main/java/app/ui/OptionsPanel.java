package app.ui;

import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Panel of options whose choices are remembered in the preferences.
 */
public class OptionsPanel extends JPanel {

  private final JComboBox<String> choiceCombo;
  private final JTextField dateField;

  private final Table catalog;
  private final List<Person> items;

  // Option buttons, combo boxes, radio buttons and check boxes
  private JButton editButton;
  private JButton resetButton;
  private JButton clearButton;
  private JButton refreshButton;
  private JButton exportButton;
  private JComboBox<Person> primaryCombo;
  private JComboBox<Person> secondaryCombo;
  private JComboBox<LevelOption> unitCombo;
  private JComboBox<String> modeCombo;
  private JComboBox<Group4> groupCombo;
  private JComboBox<String> columnCombo;
  private final JRadioButton defaultRadio;
  private final JRadioButton firstRadio;
  private final JRadioButton secondRadio;
  private final JRadioButton maturityRadio;
  private final JRadioButton maturityAdjRadio;
  private final JRadioButton percentRadio;
  private final JCheckBox firstCheck;
  private final JCheckBox secondCheck;
  private final JCheckBox thirdCheck;

  private final Session settings;
  private final DataQuery permissions;

  private final Group4 selectedGroup;

  private static final String[] STRINGS;

  // Unpacks the encoded strings used by this panel
  static {
    String[] decoded = new String[70];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = 6;
    int position = -1;
    int key = 116;
    boolean secondPart = false;
    while (packedLength > 0) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 102;
            break;
          case 1:
            mask = 16;
            break;
          case 2:
            mask = 49;
            break;
          case 3:
            mask = 76;
            break;
          case 4:
            mask = 9;
            break;
          case 5:
            mask = 98;
            break;
          default:
            mask = 43;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = 5;
      position = -1;
      key = 62;
      secondPart = true;
    }
    STRINGS = decoded;
  }

  public OptionsPanel(Session settings, DataQuery permissions, Group4 selectedGroup) {

    // Initialize radio buttons and checkboxes
    this.defaultRadio = new JRadioButton(Messages.get(STRINGS[41]));
    this.firstRadio = new JRadioButton(STRINGS[69]);
    this.secondRadio = new JRadioButton(STRINGS[15]);
    this.maturityRadio = new JRadioButton(ComplianceLevel.MATURITY.toString());
    this.maturityAdjRadio = new JRadioButton(ComplianceLevel.MATURITY_A.toString());
    this.percentRadio = new JRadioButton(ComplianceLevel.PERCENT.toString());
    String guard = GraphicsWriter.getEncoding();
    this.firstCheck = new JCheckBox(Messages.get(STRINGS[57]));
    this.secondCheck = new JCheckBox(Messages.get(STRINGS[12]));
    this.thirdCheck = new JCheckBox(Messages.get(STRINGS[46]));
    this.settings = settings;
    this.catalog = settings.getProfiles();

    // Create a list of all the columns in the database
    this.items = this.catalog.getVisibleColumns();
    this.permissions = permissions;
    this.selectedGroup = selectedGroup;

    // Create the layouts and components for the panel
    double[] columnLayout = {-2.0, -2.0};
    double[] rowLayout = {};
    RowLayout layout = new RowLayout(columnLayout, rowLayout);
    layout.setHgap(5);
    layout.setVgap(2);
    setLayout(layout);

    // Create the label and combo box for the choice
    JLabel choiceLabel = new JLabel(Messages.format(STRINGS[47], TextCase.Sentence), JLabel.RIGHT);
    Vector<String> modelList = Preferences.getModelLabels();
    int maxModel = settings.getPluginHost().maxIndex();
    String[] labels = new String[maxModel + 1];
    for (int idx = 0; idx <= maxModel; idx++) {
      labels[idx] = modelList.get(idx);
      if (guard != null)
        break;
    }
    this.choiceCombo = new JComboBox<>(labels);
    int defaultModel = Integer.MAX_VALUE;
    try {
      defaultModel = Integer.parseInt(PrefStore.getValueForPath(this.settings, STRINGS[53], STRINGS[19], "" + maxModel));
    } catch (Exception e){}
    this.choiceCombo.setSelectedIndex(Math.min(maxModel, defaultModel));
    addRow(layout, choiceLabel, this.choiceCombo);

    // Create the label and text field for the date
    JLabel dateLabel = new JLabel(Messages.format(STRINGS[48], TextCase.Sentence), JLabel.RIGHT);
    Date curDate = new Date();
    DateFormat df = DateFormat.getDateInstance();
    this.dateField = new JTextField(df.format(curDate));
    addRow(layout, dateLabel, this.dateField);

    // Add the assets button
    if (permissions.wantsAssets()) {
      JLabel label = new JLabel(Messages.format(STRINGS[63], TextCase.Sentence), JLabel.RIGHT);
      this.editButton = new JButton(Messages.get(STRINGS[30]));
      AssetsAction fileOpener = new AssetsAction(this);
      this.editButton.addActionListener(fileOpener);
      this.editButton.setText(fileOpener.describeSelection());
      addRow(layout, label, this.editButton);

      // Offer the pair of radio buttons when there are several project files
      String resetLabel;
      if (permissions.wantsByPlane() && this.settings.getProjectFiles().getModuleCount() > 1) {
        resetLabel = Messages.format(STRINGS[26], TextCase.Sentence);
        JLabel fileLabel = new JLabel(resetLabel, JLabel.RIGHT);
        ButtonGroup fileGroup = new ButtonGroup();
        fileGroup.add(defaultRadio);
        JRadioButton maturityButton = new JRadioButton(Messages.get(STRINGS[16]));
        fileGroup.add(maturityButton);
        String storedChoice;
        storedChoice =
            PrefStore.getValueForPath(this.settings, STRINGS[53], STRINGS[36], STRINGS[68]);
        if (storedChoice != null && storedChoice.equalsIgnoreCase(STRINGS[2])) {
          defaultRadio.setSelected(true);
        } else {
          maturityButton.setSelected(true);
        }
        JPanel panel = new JPanel();
        panel.add(defaultRadio);
        panel.add(maturityButton);
        addRow(layout, fileLabel, panel);
      }
    }

    // Add the button to invoke the item picker
    if (permissions.wantsSources()) {
      if (this.settings.getSettings().size() > 0 && Edition.isPaid()) {
        JLabel label = new JLabel(Messages.format(STRINGS[22], TextCase.Sentence), JLabel.RIGHT);
        this.resetButton = new JButton(Messages.get(STRINGS[3]));
        ItemPickerAction action = new ItemPickerAction(this);
        this.resetButton.addActionListener(action);
        this.resetButton.setText(action.describeSelection());
        addRow(layout, label, this.resetButton);
      }
    }

    // Add the button shown when there are several project files
    if (permissions.wantsPlanes() && this.settings.getProjectFiles().getModuleCount() > 1) {
      JLabel label = new JLabel(Messages.format(STRINGS[39], TextCase.Sentence), JLabel.RIGHT);
      this.clearButton = new JButton(Messages.get(STRINGS[3]));
      ChartHost clearAction = new ChartHost(this);
      this.clearButton.addActionListener(clearAction);
      this.clearButton.setText(clearAction.describeSelection());
      addRow(layout, label, this.clearButton);
    }

    // Add the zones button when any monitor has entries
    int total = 0;
    for (Kind s : Kind.values()) {
      total += this.settings.getMonitor(s).getEntries().size();
      if (guard != null)
        break;
    }
    if (permissions.wantsZones() && total > 0) {
      JLabel label = new JLabel(Messages.format(STRINGS[5], TextCase.Sentence),
          JLabel.RIGHT);
      this.refreshButton = new JButton(Messages.get(STRINGS[3]));
      ItemPickerAction action = new ItemPickerAction(this);
      this.refreshButton.addActionListener(action);
      this.refreshButton.setText(action.describeSelection());
      addRow(layout, label, this.refreshButton);
    }

    // Add the locale button when there is more than one choice
    if (permissions.wantsCas()
        && this.settings.getLocale().getItemCount() > 1) {
      JLabel localeLabel = new JLabel(Messages.format(STRINGS[42], TextCase.Sentence), JLabel.RIGHT);
      JButton localeButton = new JButton(this.settings.getLocale().getSelected().getName());
      localeButton.addActionListener(new ListHost(this, null));
      addRow(layout, localeLabel, localeButton);
    }

    // Add the table button outside the enterprise edition
    if (!Edition.isEnterprise()
        && permissions.wantsPhases()) {
      JLabel label = new JLabel(Messages.format(STRINGS[0], TextCase.Sentence), JLabel.RIGHT);
      this.exportButton = new JButton(Messages.get(STRINGS[3]));
      TableHost action = new TableHost(this);
      this.exportButton.addActionListener(action);
      this.exportButton.setText(action.describeSelection());
      addRow(layout, label, this.exportButton);
    }

    // Create the label and combo box for the primary column
    if (permissions.wantsPhase()) {
      JLabel primaryLabel = new JLabel(Messages.format(STRINGS[27], TextCase.Sentence),
          JLabel.RIGHT);
      this.primaryCombo = new JComboBox<>();
      for (Person col : this.items) {
        this.primaryCombo.addItem(col);
        if (guard != null)
          break;
      }
      String storedItem = PrefStore.getValueForPath(this.settings, STRINGS[53], STRINGS[21], null);
      Person selected = this.settings.getProfiles().findColumn(storedItem);
      if (selected != null) {
        this.primaryCombo.setSelectedIndex(selected.getIndex());
      } else if (!this.items.isEmpty()) {
        this.primaryCombo.setSelectedIndex(lastCacheIndex());
      }
      addRow(layout, primaryLabel, this.primaryCombo);
    }

    // Create the label and combo box for the secondary column
    if (permissions.wantsPhaseTarget()) {
      JLabel secondaryLabel =
          new JLabel(Messages.format(STRINGS[59], TextCase.Sentence), JLabel.RIGHT);
      this.secondaryCombo = new JComboBox<>();
      for (Person col : this.items) {
        this.secondaryCombo.addItem(col);
        if (guard != null)
          break;
      }
      String storedItem = PrefStore.getValueForPath(this.settings, STRINGS[53], STRINGS[10], null);
      Person selected = this.catalog.findColumn(storedItem);
      if (selected != null) {
        this.secondaryCombo.setSelectedIndex(selected.getIndex());
      } else if (!this.items.isEmpty()) {
        this.secondaryCombo.setSelectedIndex(lastSelectedIndex());
      }
      addRow(layout, secondaryLabel, this.secondaryCombo);
    }

    // Create the label and combo box for the rating level
    if (permissions.wantsUpTo()) {
      JLabel levelLabel = new JLabel(Messages.format(STRINGS[31], TextCase.Sentence), JLabel.RIGHT);
      this.unitCombo = new JComboBox<>(LevelOption.listLevels(this.settings));
      try {
        String defaultLevel = PrefStore.getValueForPath(this.settings, STRINGS[53], STRINGS[34], "");
        this.unitCombo.setSelectedIndex(Integer.parseInt(defaultLevel));
      } catch (Exception e) {
        this.unitCombo.setSelectedIndex(2);
      }
      addRow(layout, levelLabel, this.unitCombo);
    }

    // Create the label and combo box for the mode
    if (!Edition.isEnterprise() && permissions.wantsExpertise()) {
      JLabel modeLabel = new JLabel(Messages.format(STRINGS[37], TextCase.Sentence), JLabel.RIGHT);
      this.modeCombo = new JComboBox<>();
      this.modeCombo.addItem(Messages.get(STRINGS[43]));
      this.modeCombo.addItem(Messages.get(STRINGS[13]));
      this.modeCombo.addItem(Messages.get(STRINGS[20]));
      Collection<GroupNode> trees = settings.getTasks().getPages();
      for (GroupNode ci : trees) {
        this.modeCombo.addItem(ci.getLabel());
        if (guard != null)
          break;
      }
      String storedMode = PrefStore.getValueForPath(this.settings, STRINGS[53], STRINGS[17], null);
      if (storedMode != null && storedMode.equals(STRINGS[49])) {
        this.modeCombo.setSelectedItem(Messages.get(STRINGS[49]));
      } else if (storedMode != null && storedMode.equals(STRINGS[24])) {
        this.modeCombo.setSelectedItem(Messages.get(STRINGS[24]));
      } else if (storedMode != null && storedMode.equals(STRINGS[8])) {
        this.modeCombo.setSelectedItem(Messages.get(STRINGS[8]));
      } else {
        GroupNode ci = settings.getTasks().getPage(storedMode);
        if (ci != null)
          this.modeCombo.setSelectedItem(ci.getLabel());
      }
      addRow(layout, modeLabel, this.modeCombo);
    }

    // Create the label and combo box for the group, or show the fixed group
    if (permissions.wantsEvl()) {
      JLabel groupLabel = new JLabel(Messages.format(STRINGS[25], TextCase.Sentence), JLabel.RIGHT);
      this.groupCombo = new JComboBox<>();
      for (Group4 cx : StoreFacade.getPlugins()) {
        this.groupCombo.addItem(cx);
        if (guard != null)
          break;
      }
      String storedItem = PrefStore.getValueForPath(this.settings, STRINGS[53], STRINGS[44], null);
      Group4 defaultObs = Group4.findBook(storedItem);
      if (defaultObs != null) {
        this.groupCombo.setSelectedItem(defaultObs);
      }
      addRow(layout, groupLabel, this.groupCombo);
      this.groupCombo.addActionListener((ActionEvent e) -> {
        populateColumns((Group4) this.groupCombo.getSelectedItem());
      });
    } else if (selectedGroup != null) {
      JLabel fixedGroupLabel = new JLabel(Messages.format(STRINGS[25], TextCase.Sentence), JLabel.RIGHT);
      JTextField groupField = new JTextField(selectedGroup.toString());
      groupField.setEditable(false);
      addRow(layout, fixedGroupLabel, groupField);
    }

    // Create the label and combo box for the column
    if (permissions.wantsShape()) {
      JLabel columnLabel = new JLabel(Messages.format(STRINGS[64], TextCase.Sentence), JLabel.RIGHT);
      this.columnCombo = new JComboBox<>();
      populateColumns(getSelectedGroup());
      addRow(layout, columnLabel, this.columnCombo);
    }

    // Add the panel of check boxes
    if (permissions.wantsApp() || permissions.wantsM()) {
      JLabel checkLabel = new JLabel(Messages.format(STRINGS[28], TextCase.Sentence), JLabel.RIGHT);
      String checkFlags;
      checkFlags = PrefStore.getValueForPath(this.settings, STRINGS[53], STRINGS[32],
          STRINGS[45]);
      applyCheckState(this.firstCheck, checkFlags, 0);
      applyCheckState(this.secondCheck, checkFlags, 1);
      applyCheckState(this.thirdCheck, checkFlags, 2);
      JPanel checkPanel = new JPanel();
      if (permissions.wantsApp()) {
        checkPanel.add(this.firstCheck);
        checkPanel.add(this.secondCheck);
      }

      if (permissions.wantsM()) {
        checkPanel.add(this.thirdCheck);
      }

      addRow(layout, checkLabel, checkPanel);
    }

    // Create the label and the pair of radio buttons
    JLabel pairLabel = new JLabel(Messages.format(STRINGS[35], TextCase.Sentence), JLabel.RIGHT);
    ButtonGroup group = new ButtonGroup();
    group.add(this.firstRadio);
    group.add(this.secondRadio);
    String storedPair =
        PrefStore.getValueForPath(this.settings, STRINGS[53], STRINGS[11], STRINGS[61]);
    if (storedPair != null && storedPair.equalsIgnoreCase(STRINGS[4])) {
      this.firstRadio.setSelected(true);
    } else {
      this.secondRadio.setSelected(true);
    }
    JPanel pairPanel = new JPanel();
    pairPanel.add(this.firstRadio);
    pairPanel.add(this.secondRadio);
    addRow(layout, pairLabel, pairPanel);

    // Create the label and radio buttons for the maturity level option
    if (permissions.needsEvl()) {
      JLabel maturityLabel =
          new JLabel(Messages.format(STRINGS[23], TextCase.Sentence), JLabel.RIGHT);
      ButtonGroup maturityGroup = new ButtonGroup();
      maturityGroup.add(this.maturityRadio);
      maturityGroup.add(this.maturityAdjRadio);
      maturityGroup.add(this.percentRadio);
      String storedOption = PrefStore.getValueForPath(this.settings, STRINGS[53],
          STRINGS[52], "");
      if (storedOption.equalsIgnoreCase("")) {
        this.maturityRadio.setSelected(true);
      } else if (storedOption.equalsIgnoreCase(STRINGS[65])) {
        this.maturityAdjRadio.setSelected(true);
      } else {
        this.percentRadio.setSelected(true);
      }
      JPanel maturityPanel = new JPanel();
      maturityPanel.add(this.maturityRadio);
      maturityPanel.add(this.maturityAdjRadio);
      maturityPanel.add(this.percentRadio);
      addRow(layout, maturityLabel, maturityPanel);
    }
  }

  // Return the index of the last column in the catalog
  private int lastCacheIndex() {
    return this.catalog.getColumns().size() - 1;
  }

  // Return the index of the last column in the catalog, filtered by the
  // selected group
  private int lastSelectedIndex() {
    return this.catalog.getColumnsFor(this.selectedGroup).size() - 1;
  }

  // Select the check box when the flag at the given index is '1'
  private void applyCheckState(JCheckBox firstCheck, String sortLabels, int i) {
    try {
      if (sortLabels.charAt(i) == '1')
        firstCheck.setSelected(true);
    } catch (Exception e2) {
      // Ignore
    }
  }

  // Add a row to the panel with the given label and component
  private void addRow(RowLayout layout, JLabel label, JComponent component) {
    int row = layout.getRowCount();
    layout.insertRow(row, -2.0);
    add(label, STRINGS[6] + row);
    add(component, STRINGS[14] + row);
  }

  // Fill the column combo box with the fixed entries and the entries of the
  // given group
  private void populateColumns(Group4 cx) {
    String guard = GraphicsWriter.getEncoding();
    if (this.columnCombo == null)
      return;
    Vector<String> treeObjs = new Vector<>();
    if (this.permissions.wantsSelection())
      treeObjs.add(Messages.get(STRINGS[51]));
    treeObjs.add(Messages.get(STRINGS[55]));
    treeObjs.add(Messages.get(STRINGS[62]));
    if (cx != null) {
      Iterator<GroupNode> iter = cx.getSearchIndex().all().iterator();
      while (true) {
        if (!iter.hasNext()) {
          iter = this.settings.getTasks().getPagesFor(cx).iterator();
          break;
        }
        treeObjs.add(iter.next().getLabel());
        if (guard != null)
          break;
      }
      while (iter.hasNext()) {
        treeObjs.add(iter.next().getLabel());
        if (guard != null)
          return;
      }
    }
    this.columnCombo.setModel(new DefaultComboBoxModel<>(treeObjs));
  }

  /**
   * Return the chosen entry and remember its index
   *
   * @return The chosen entry
   */
  public String getSelectedChoice() {
    PrefStore.putValueForPath(this.settings, STRINGS[53], STRINGS[19], String.valueOf(this.choiceCombo.getSelectedIndex()));
    return (String) this.choiceCombo.getSelectedItem();
  }

  /**
   * Return the date entered
   *
   * @return The date entered
   */
  public String getDateText() {
    return this.dateField.getText();
  }

  /**
   * Return the primary column chosen
   *
   * @return The primary column chosen
   */
  public Person getPrimaryItem() {
    String guard = GraphicsWriter.getEncoding();
    if (this.items.size() <= 0) return null;
    Person value = null;
    if (this.primaryCombo == null) {
      value = this.catalog.getColumn(lastCacheIndex());
      if (guard != null) {
        value = (Person) this.primaryCombo.getSelectedItem();
      }
    } else {
      value = (Person) this.primaryCombo.getSelectedItem();
    }
    PrefStore.putValueForPath(this.settings, STRINGS[53],
        STRINGS[7], value.getFirstName());
    return value;
  }

  /**
   * Return the secondary column chosen
   *
   * @return The secondary column chosen
   */
  public Person getSecondaryItem() {
    String guard = GraphicsWriter.getEncoding();
    if (this.items.size() <= 0)
      return null;
    Person value = null;
    if (this.secondaryCombo == null) {
      value = this.catalog.getColumn(lastSelectedIndex());
      if (guard != null) {
        value = (Person) this.secondaryCombo.getSelectedItem();
      }
    } else {
      value = (Person) this.secondaryCombo.getSelectedItem();
    }
    PrefStore.putValueForPath(this.settings, STRINGS[53],
        STRINGS[33], value.getFirstName());
    return value;
  }

  /**
   * Return the code of the chosen rating level
   *
   * @return The code of the chosen rating level
   */
  String getUnitCode() {
    LevelOption lvl = (LevelOption) this.unitCombo.getSelectedItem();
    RatingLevel model = lvl.getLevel();
    return model.code(this.settings);
  }

  /**
   * Return the chosen rating level
   *
   * @return The chosen rating level
   */
  public RatingLevel getUnit() {
    String guard = GraphicsWriter.getEncoding();
    RatingLevel value;
    if (this.unitCombo == null) {
      value = RatingLevel.NA;
      if (guard != null) {
        value = ((LevelOption) this.unitCombo.getSelectedItem()).getLevel();
      }
    } else {
      value = ((LevelOption) this.unitCombo.getSelectedItem()).getLevel();
    }
    PrefStore.putValueForPath(this.settings, STRINGS[53],
        STRINGS[9], value.key());
    return value;
  }

  /**
   * Return the mode chosen
   *
   * @return The mode chosen, or an empty string when there is no mode box
   */
  String getMode() {
    String m = "";
    if (this.modeCombo == null)
      return m;
    m = (String) this.modeCombo.getSelectedItem();
    return m;
  }

  /**
   * Return the index of the mode chosen
   *
   * @return The index of the mode chosen
   */
  public int getModeIndex() {
    String guard = GraphicsWriter.getEncoding();
    if (this.modeCombo == null)
      return 0;
    String m;
    int retval = this.modeCombo.getSelectedIndex();
    String selected = (String) this.modeCombo.getSelectedItem();
    if (Objects.equals(Messages.get(STRINGS[49]), selected)) {
      m = STRINGS[49];
      if (guard == null) {
        PrefStore.putValueForPath(this.settings, STRINGS[53], STRINGS[58], m);
        return retval;
      }
    }
    if (Objects.equals(Messages.get(STRINGS[24]), selected)) {
      m = STRINGS[24];
      if (guard == null) {
        PrefStore.putValueForPath(this.settings, STRINGS[53], STRINGS[58], m);
        return retval;
      }
    }
    if (Objects.equals(Messages.get(STRINGS[8]), selected)) {
      m = STRINGS[8];
      if (guard != null)
        m = selected;
    } else {
      m = selected;
    }
    PrefStore.putValueForPath(this.settings, STRINGS[53], STRINGS[58], m);
    return retval;
  }

  /**
   * Return the group chosen
   *
   * @return The group chosen
   */
  public Group4 getSelectedGroup() {
    if (this.selectedGroup != null) {
      return settings.registerSource(selectedGroup);
    }
    if (this.groupCombo == null)
      return null;
    Group4 value = (Group4) this.groupCombo.getSelectedItem();
    if (value != null)
      PrefStore.putValueForPath(this.settings, STRINGS[67], STRINGS[56], value.getName());
    return settings.registerSource(value);
  }

  /**
   * Return the maturity level option chosen
   *
   * @return The maturity level option chosen
   */
  public ComplianceLevel getMaturityOption() {
    if (this.maturityRadio.isSelected()) {
      PrefStore.putValueForPath(this.settings, STRINGS[53],
          STRINGS[38], "");
      return ComplianceLevel.MATURITY;
    } else if (this.maturityAdjRadio.isSelected()) {
      PrefStore.putValueForPath(this.settings, STRINGS[53],
          STRINGS[38], STRINGS[54]);
      return ComplianceLevel.MATURITY_A;
    } else if (this.percentRadio.isSelected()) {
      PrefStore.putValueForPath(this.settings, STRINGS[53],
          STRINGS[38], "");
      return ComplianceLevel.PERCENT;
    }
    return ComplianceLevel.PERCENT;
  }

  /**
   * Return whether the default option was chosen
   *
   * @return Whether the default option was chosen
   */
  boolean isDefaultSelected() {
    return this.readRadio(this.defaultRadio);
  }

  private boolean readRadio(JRadioButton defaultRadio) {
    String guard = GraphicsWriter.getEncoding();
    if (this.defaultRadio.isSelected()) {
      PrefStore.putValueForPath(this.settings, STRINGS[53],
          STRINGS[36], STRINGS[2]);
      if (guard != null)
        PrefStore.putValueForPath(this.settings, STRINGS[53],
            STRINGS[36], STRINGS[50]);
    } else {
      PrefStore.putValueForPath(this.settings, STRINGS[53],
          STRINGS[36], STRINGS[50]);
    }
    return defaultRadio.isSelected();
  }

  /**
   * Return whether the first radio button of the pair is selected
   *
   * @return Whether the first radio button of the pair is selected
   */
  boolean isFirstRadioSelected() {
    return this.readPairRadio(this.firstRadio);
  }

  /**
   * Return whether the second radio button of the pair is selected
   *
   * @return Whether the second radio button of the pair is selected
   */
  boolean isSecondRadioSelected() {
    return this.readPairRadio(this.secondRadio);
  }

  private boolean readPairRadio(JRadioButton pairRadio) {
    String guard = GraphicsWriter.getEncoding();
    if (this.firstRadio.isSelected()) {
      PrefStore.putValueForPath(this.settings, STRINGS[53],
          STRINGS[60], STRINGS[1]);
      if (guard != null)
        PrefStore.putValueForPath(this.settings, STRINGS[53],
            STRINGS[60], STRINGS[18]);
    } else {
      PrefStore.putValueForPath(this.settings, STRINGS[53],
          STRINGS[60], STRINGS[18]);
    }
    return pairRadio.isSelected();
  }

  /**
   * Return whether the first check box was chosen
   *
   * @return Whether the first check box was chosen
   */
  boolean isFirstChecked() {
    String checkFlags = "";
    checkFlags += (this.firstCheck.isSelected() ? "" : "");
    checkFlags += (this.secondCheck.isSelected() ? "" : "");
    checkFlags += (this.thirdCheck.isSelected() ? "" : "");
    PrefStore.putValueForPath(this.settings, STRINGS[53],
        STRINGS[66], checkFlags);
    return this.firstCheck.isSelected();
  }

  /**
   * Return whether the second check box was chosen
   *
   * @return Whether the second check box was chosen
   */
  boolean isSecondChecked() {
    String checkFlags = "";
    checkFlags += (this.firstCheck.isSelected() ? "" : "");
    checkFlags += (this.secondCheck.isSelected() ? "" : "");
    checkFlags += (this.thirdCheck.isSelected() ? "" : "");
    PrefStore.putValueForPath(this.settings, STRINGS[53],
        STRINGS[66], checkFlags);
    return this.secondCheck.isSelected();
  }

  /**
   * Return whether the third check box was chosen
   *
   * @return Whether the third check box was chosen
   */
  boolean isThirdChecked() {
    String checkFlags = "";
    checkFlags += (this.firstCheck.isSelected() ? "" : "");
    checkFlags += (this.secondCheck.isSelected() ? "" : "");
    checkFlags += (this.thirdCheck.isSelected() ? "" : "");
    PrefStore.putValueForPath(this.settings, STRINGS[53],
        STRINGS[66], checkFlags);
    return this.thirdCheck.isSelected();
  }

  /**
   * Return the set of objects picked by the column combo box
   *
   * @return A set of objects, or null when nothing applies
   */
  Set<Object> getExportTargets() {
    try {
      Group4 cx = this.getSelectedGroup();
      String lastSel = (String) this.columnCombo.getSelectedItem();
      if (lastSel.equals(Messages.get(STRINGS[29])))
        return null;
      if (lastSel.equals(Messages.get(STRINGS[25]))) {
        return this.collectGroupTargets(cx);
      }
      if (lastSel.equals(Messages.get(STRINGS[40]))) {
        return this.collectAllTargets(cx);
      } else {
        if (cx == null)
          return null;
        GroupNode ci = cx.getSearchIndex().findByName(lastSel);
        if (ci == null)
          ci = this.settings.getTasks().getPageFor(cx, lastSel);
        if (ci == null)
          return null;
        return this.collectMatchingTargets(cx, ci);
      }
    } catch (Exception e) {
      // Ignore
    }
    return null;
  }

  private Set<Object> collectGroupTargets(Group4 cx) {
    String curObj = "";
    return this.collectTargets(cx, curObj);
  }

  private Set<Object> collectAllTargets(Group4 cx) {
    String curObj = "";
    return this.collectTargets(cx, curObj);
  }

  private Set<Object> collectTargets(Group4 cx, String curObj) {
    String guard = GraphicsWriter.getEncoding();
    Set<Object> retval = new HashSet<Object>();
    retval.add(cx);
    for (ColumnNames tgi : cx.getChildren()) {
      this.collectNodeTargets(retval, tgi, curObj);
      if (guard != null)
        break;
    }
    return retval;
  }

  // Recursively collect all targets for a given node
  private void collectNodeTargets(Set<Object> retval, ColumnNames tgi, String curObj) {
    String guard = GraphicsWriter.getEncoding();
    if (curObj.equals("") && !tgi.isExpandable())
      return;
    if (curObj.equals("") && !tgi.isExpandable() && !tgi.isMovable())
      return;
    // Add the current target
    retval.add(tgi);
    // Propagate down to all children
    Collection<ColumnNames> kids = tgi.getChildren();
    for (ColumnNames kid : kids) {
      this.collectNodeTargets(retval, kid, curObj);
      if (guard != null)
        break;
    }
  }

  private Set<Object> collectMatchingTargets(Group4 cx, GroupNode ci) {
    Collection<ColumnNames> rus;
    Set<Object> retval = new HashSet<Object>();
    String guard = GraphicsWriter.getEncoding();
    // Recursively collect all targets that are related to this index
    rus = cx.getChildren();
    for (ColumnNames rui : rus) {
      this.collectRuleTargets(retval, rui, ci);
      if (guard != null)
        break;
    }
    return retval;
  }

  // Recursively collect all targets for a given node that are related to the
  // given index
  private void collectRuleTargets(Set<Object> retval, ColumnNames rui, GroupNode ci) {
    String guard = GraphicsWriter.getEncoding();
    retval.add(rui);
    if (!rui.isEnabled() || !ci.coversNode(rui))
      return;
    for (ColumnNames tgi : rui.getChildren()) {
      Item2 gi = tgi.getItem();
      if (gi != null)
        this.collectItemTargets(retval, gi, ci);
      Topic rule = tgi.getTopic();
      if (rule != null)
        this.collectRuleTargets(retval, rule, ci);
      if (guard != null)
        break;
    }
  }

  // Recursively collect all targets for a given item that are related to the
  // given index
  private void collectItemTargets(Set<Object> retval, Item2 gi, GroupNode ci) {
    String guard = GraphicsWriter.getEncoding();
    retval.add(gi);
    if (!gi.isActive() || !ci.coversItem(gi))
      return;
    for (Item2 child : gi.getChildren()) {
      this.collectItemTargets(retval, child, ci);
      if (guard != null)
        break;
    }
  }

  // Accessors used by the button actions
  static Session settingsOf(OptionsPanel panel) {
    return panel.settings;
  }

  static DataQuery permissionsOf(OptionsPanel panel) {
    return panel.permissions;
  }

  static JButton editButtonOf(OptionsPanel panel) {
    return panel.editButton;
  }

  static JButton resetButtonOf(OptionsPanel panel) {
    return panel.resetButton;
  }

  static JButton clearButtonOf(OptionsPanel panel) {
    return panel.clearButton;
  }

  static Group4 selectedGroupOf(OptionsPanel panel) {
    return panel.selectedGroup;
  }

  static Table catalogOf(OptionsPanel panel) {
    return panel.catalog;
  }

  static JButton exportButtonOf(OptionsPanel panel) {
    return panel.exportButton;
  }

  static JButton refreshButtonOf(OptionsPanel panel) {
    return panel.refreshButton;
  }

}
