package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

public final class BrowserWindow {
  private final boolean readOnly;
  private static final String leftTitle;
  private static final String rightTitle;
  private static final String[] labels;

  static {
    String[] decoded = new String[18];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char chunkLength = '\u0006';
    int pos = -1;
    int key = 114;
    boolean lastPart = false;
    while (encodedLength > 0) {
      pos++;
      char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
      // each character is XORed with the key and a mask chosen by its position
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
        case 0:
          mask = 7;
          break;
        case 1:
          mask = 32;
          break;
        case 2:
          mask = 121;
          break;
        case 3:
          mask = 68;
          break;
        case 4:
          mask = 94;
          break;
        case 5:
          mask = 70;
          break;
        default:
          mask = 109;
          break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((pos += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(pos);
        continue;
      }
      if (lastPart)
        break;
      lastPart = true;
      encoded = "";
      encodedLength = encoded.length();
      chunkLength = '\u0006';
      pos = -1;
      key = 90;
    }
    labels = decoded;
    leftTitle = Messages2.get(decoded[17], TextCase.Upper);
    rightTitle = Messages2.get(decoded[12], TextCase.Upper);
  }

  private final String title;

  private final JFrame frame;

  private final IndexCallback exitHandler;

  private final Session session;

  private ObjectTreeModel leftModel;

  private ExpandableTree leftTree;

  private TreePath[] selectedPaths;

  private final Set<ProjectNode> leftSelection = new HashSet<>();

  private final Set<Connector> selectedEntries = new HashSet<>();

  private ExpandableTree rightTree;

  private final Set<ProjectNode> rightSelection = new HashSet<>();

  private GraphView2 changeListener = null;

  private GraphDialog leftAction = null;

  private GraphDialog rightAction = null;

  private RemoveDialog removeAction = null;

  private ScaleDialog detailsListener = null;

  private ActionDialog actionHandler = null;

  private TreeNodeRenderer2 leftRenderer;

  private TreeNodeRenderer2 rightRenderer;

  private final ElementRegistry catalog;

  private final UndoHistory undoManager;

  private SearchPanel leftView;

  private SearchPanel rightView;

  public BrowserWindow(Session session, IndexCallback callback,
      String title, GraphicsConfiguration graphicsConfig) {
    undoManager = new UndoHistory();
    exitHandler = callback;
    this.session = session;
    readOnly = !Session.isSafe(session);
    this.title = title;
    frame = Messages2.createFrame(title, graphicsConfig);
    frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    frame.addWindowListener(new WindowCloseAdapter(this, null));
    Container pane = frame.getContentPane();
    JMenuBar mainMenu = new JMenuBar();
    frame.setJMenuBar(mainMenu);
    NewProjectAction newAction = new NewProjectAction(this);
    OpenProjectAction loadAction = new OpenProjectAction(this);
    SaveProjectAction saveAction = new SaveProjectAction(this);
    JMenu fileMenu = new JMenu(Messages2.localize(
        labels[1], TextCase.Sentence));
    mainMenu.add(fileMenu);
    fileMenu.add(newAction);
    fileMenu.add(loadAction);
    fileMenu.add(saveAction);
    JMenu editMenu = new JMenu(Messages2.localize(
        labels[16], TextCase.Sentence));
    mainMenu.add(editMenu);
    editMenu.add(new FindAction(this));
    editMenu.add(new FindNextAction(this));
    editMenu.add(new ReplaceAction(this));
    JMenu helpMenu = new JMenu(Messages2.localize(
        labels[2], TextCase.Sentence));
    mainMenu.add(helpMenu);
    helpMenu.add(new AboutAction(this));
    JPanel leftPanel = buildLeftPanel();
    JPanel rightPanel = buildRightPanel();
    JSplitPane splitPane = new JSplitPane(
        JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
    pane.add(splitPane, labels[3]);
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.add(Box.createHorizontalGlue());
    UndoAction undoAction = new UndoAction(this);
    RedoAction redoAction = new RedoAction(this);
    undoManager.bindActions(undoAction, redoAction);
    if (!readOnly) {
      toolBar.add(undoAction);
      toolBar.add(redoAction);
      toolBar.add(Box.createHorizontalStrut(10));
      toolBar.add(new ExportAction(this));
      toolBar.add(new ImportAction(this));
      toolBar.add(new RefreshAction(this));
      toolBar.add(Box.createHorizontalGlue());
    } 
    toolBar.add(new CopyAction(this));
    toolBar.add(new PasteAction(this));
    toolBar.add(new CutAction(this));
    toolBar.add(new DeleteAction(this));
    toolBar.add(new SelectAllAction(this));
    toolBar.add(new ZoomInAction(this));
    toolBar.add(Box.createHorizontalGlue());
    toolBar.add(Box.createHorizontalStrut(10));
    toolBar.add(session.getUndoManager());
    toolBar.add(Box.createHorizontalStrut(10));
    toolBar.add(new SettingsAction(this));
    toolBar.add(ButtonFactory.createButton(labels[11]));
    toolBar.add(new HelpAction(this));
    pane.add(toolBar, labels[15]);
    WindowHelper.prepare(frame);
    splitPane.setDividerLocation(frame.getWidth() / 2);
    WindowNavigator.push(session, frame);
    catalog = session.getRegistry();
    if (Messages2.getCache() == null)
      TreeNode4.setNodeCache(new Messages2[5]); 
  }

  private JPanel buildLeftPanel() {
    leftModel = new ObjectTreeModel(session,new AcceptAllFilter(null));
    Map fields = ((RootNode)leftModel.getRoot()).getNodeIndex();
    leftTree = new ExpandableTree(leftModel);
    leftRenderer = new TreeNodeRenderer2();
    leftRenderer.setHighlightColors(Color.BLACK, Palette.lightBlue);
    leftTree.setCellRenderer(leftRenderer);
    leftTree.addTreeSelectionListener(new TreeSelectionHandler2(this, null));
    leftTree.addTreeExpansionListener(new TreeExpansionHandler(this, null));
    TreeMouseHandler3 handler = new TreeMouseHandler3(session, leftTree);
    handler.setAction(new DetailsHandler(this));
    leftTree.addMouseListener(handler);
    ToolTipManager.sharedInstance().registerComponent(leftTree);
    leftTree.fillRows();
    IndexSource spacer = new IndexSource(1, 1);
    spacer.setMaximumSize(spacer.getPreferredSize());
    spacer.setListener(new SelectionSync(spacer, leftTree, null, null));
    JPanel panel = new JPanel(new BorderLayout());
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.add(new JLabel(leftTitle));
    toolBar.add(Box.createHorizontalStrut(3));
    toolBar.add(new TreeSearchBox(leftTree, null, spacer));
    toolBar.add(spacer);
    toolBar.add(Box.createHorizontalGlue());
    toolBar.add(new ExpandAllAction(this));
    panel.add(toolBar, labels[5]);
    panel.add(new JScrollPane(leftTree), labels[3]);
    leftView = new SearchPanel(panel, leftTree, session
        .getRegistry().getGroups(), fields, Messages2.format(
        labels[0], Messages2.get(labels[9]), Messages2
        .get(labels[14])), frame);
    return panel;
  }

  private JPanel buildRightPanel() {
    ObjectTreeModel model = new ObjectTreeModel(session,null);
    Map fields = ((RootNode)model.getRoot()).getNodeIndex();
    rightTree = new ExpandableTree(model);
    rightRenderer = new TreeNodeRenderer2();
    rightRenderer.setHighlightColors(Color.BLACK, Palette.lightRed);
    rightTree.setCellRenderer(rightRenderer);
    rightTree.fillRows();
    IndexSource spacer = new IndexSource(1, 1);
    spacer.setMaximumSize(spacer.getPreferredSize());
    spacer.setListener(new SelectionSync(spacer, rightTree, null));
    JPanel panel = new JPanel(new BorderLayout());
    JToolBar toolBar = new JToolBar();
    toolBar.setFloatable(false);
    toolBar.add(new JLabel(rightTitle));
    toolBar.add(Box.createHorizontalStrut(3));
    toolBar.add(new TreeSearchBox(rightTree, null, spacer));
    toolBar.add(spacer);
    toolBar.add(Box.createHorizontalGlue());
    toolBar.add(new ExpandRightAction(this));
    panel.add(toolBar, labels[8]);
    panel.add(new JScrollPane(rightTree), labels[13]);
    rightView = new SearchPanel(panel, rightTree, session
        .getRegistry().getGroups(), fields, Messages2.format(
        labels[4], Messages2.get(labels[6]), Messages2
        .get(labels[7])), frame);
    return panel;
  }

  public void connect(ProjectNode fromModel, ProjectNode toService) {
    Messages2[] nodeCache = TreeNode4.getNodeCache();
    for (ProjectNode n1 : gatherNodes(fromModel)) {
      Set<ProjectNode> targets = gatherNodes(toService);
      if (targets.isEmpty() && nodeCache == null)
        return; 
      for (ProjectNode n2 : targets) {
        linkNodes(n1, n2, 100);
        if (nodeCache == null)
          break; 
      } 
    } 
  }

  private Set<ProjectNode> gatherNodes(ProjectNode node) {
    Set<ProjectNode> nodes = new HashSet<>();
    gatherNodesInto(nodes, node);
    return nodes;
  }

  private void gatherNodesInto(Set<ProjectNode> collector, ProjectNode node) {
    Messages2[] nodeCache = TreeNode4.getNodeCache();
    if (!node.hasOwnChildren()) {
      collector.add(node);
      return;
    } 
    for (ProjectNode child : node.getChildren()) {
      gatherNodesInto(collector, child);
      if (nodeCache == null)
        return; 
      if (nodeCache == null)
        break; 
    } 
    if (nodeCache != null)
      return; 
    collector.add(node);
  }

  public void disconnect(ProjectNode node1, ProjectNode node2) {
    Messages2[] nodeCache = TreeNode4.getNodeCache();
    for (ProjectNode n1 : gatherNodes(node1)) {
      Set<ProjectNode> targets = gatherNodes(node2);
      if (targets.isEmpty() && nodeCache == null)
        return; 
      for (ProjectNode n2 : targets) {
        linkNodes(n1, n2, 0);
        if (nodeCache == null)
          break; 
      } 
    } 
  }

  private void linkNodes(ProjectNode node1, ProjectNode node2, int level) {
    Messages2[] nodeCache = TreeNode4.getNodeCache();
    if (node1.hasOwnChildren() || node2.hasOwnChildren())
      return; 
    if (level == 100 && node1.getLink(node2) != null)
      return; 
    NodeChoiceHandler handler = new NodeChoiceHandler(node1, node2);
    undoManager.add(handler);
    handler.setFirstTarget(node1.getLink(node2));
    update: {
      if (level == 0) {
        node1.unlink(node2);
        if (nodeCache != null)
          break update; 
      } 
      if (session.getPluginHost().getMode() != 0) {
        String feedback = session.getTimers().describeLink(node1, node2);
        if (feedback.length() > 0) {
          Dialogs.showInfo(session, Messages2.get(labels[10]), feedback);
          if (session.getPluginHost().getMode() == 2)
            return; 
        } 
      }  
      Connector link = Connector.find(node1, node2);
      if (link != null) {
        link.setLevel(level);
        node1.setLink(link);
      } 
    }
    handler.setSecondTarget(node1.getLink(node2));
    if (changeListener != null)
      changeListener.layout(); 
  }

  private void closeWindow() {
    if (leftView != null)
      leftView.close(); 
    if (rightView != null)
      rightView.close(); 
    shutdown(0);
    session.refreshAll();
  }

  private void revertAndClose() {
    Messages2[] nodeCache = TreeNode4.getNodeCache();
    if (leftView != null)
      leftView.close(); 
    if (rightView != null)
      rightView.close(); 
    while (undoManager.canUndo()) {
      undoManager.undo();
      if (nodeCache == null)
        return; 
      if (nodeCache == null)
        break; 
    } 
    shutdown(1);
    session.refreshAll();
  }

  private boolean canRevert() {
    return (!readOnly && undoManager.canUndo());
  }

  private void shutdown(int exitCode) {
    ToolTipManager.sharedInstance().unregisterComponent(leftTree);
    if (changeListener != null)
      changeListener.close(); 
    if (exitHandler != null)
      exitHandler.onIndex(exitCode); 
    WindowNavigator.pop(session);
  }

  private void captureLeftSelection() {
    Messages2[] nodeCache = TreeNode4.getNodeCache();
    leftSelection.clear();
    selectedEntries.clear();
    selectedPaths = leftTree.getSelectionPaths();
    if (selectedPaths == null)
      return; 
    for (TreePath path : selectedPaths) {
      TreeNode4 node = (TreeNode4) path.getLastPathComponent();
      if (node instanceof MethodNode)
        addNodeMembers(leftSelection, (MethodNode) node); 
      if (node instanceof ReferenceNode)
        selectedEntries.add((Connector) node
            .getUserObject()); 
      if (nodeCache == null)
        break; 
    } 
  }

  private void captureRightSelection() {
    rightSelection.clear();
    TreePath[] paths = rightTree.getSelectionPaths();
    Messages2[] nodeCache = TreeNode4.getNodeCache();
    if (paths == null)
      return; 
    for (TreePath treePath : paths) {
      TreeNode4 node = (TreeNode4) treePath.getLastPathComponent();
      if (node instanceof TypeNode)
        collectGroupMembers(rightSelection, (TypeNode) node); 
      if (node instanceof MethodNode)
        addNodeMembers(rightSelection, (MethodNode) node); 
      if (nodeCache == null)
        break; 
    } 
  }

  private void collectGroupMembers(Set<ProjectNode> collector, TypeNode group) {
    Messages2[] nodeCache = TreeNode4.getNodeCache();
    Collapsible tag = (Collapsible) group.getUserObject();
    for (ProjectNode member : tag.getItems()) {
      collectLeaves(collector, member);
      if (nodeCache == null)
        break; 
    } 
  }

  private void addNodeMembers(Set<ProjectNode> collector, MethodNode member) {
    collectLeaves(collector, (ProjectNode) member.getUserObject());
  }

  private void collectLeaves(Set<ProjectNode> collector, ProjectNode node) {
    Messages2[] nodeCache = TreeNode4.getNodeCache();
    if (!node.hasOwnChildren()) {
      collector.add(node);
      if (nodeCache != null)
        return; 
    } 
    for (ProjectNode child : node.getChildren()) {
      collectLeaves(collector, child);
      if (nodeCache == null)
        break; 
    } 
  }

  private void revealSelected() {
    TreePath[] paths = selectedPaths;
    Messages2[] nodeCache = TreeNode4.getNodeCache();
    for (TreePath path : paths) {
      TreeNode4 node = (TreeNode4) path.getLastPathComponent();
      leftTree.selectObject(node.getUserObject());
      if (nodeCache == null)
        break; 
    } 
  }

  private void invokeLeftAction() {
    Messages2[] nodeCache = TreeNode4.getNodeCache();
    if (leftAction == null)
      return; 
    TreePath[] paths = leftTree.getSelectionPaths();
    if (paths == null || paths.length == 0) {
      leftAction.resetView();
      return;
    } 
    List targets = new ArrayList();
    for (TreePath path : paths) {
      TreeNode4 node = (TreeNode4) path.getLastPathComponent();
      if (nodeCache == null)
        return; 
      if (node instanceof RootNode) {
        leftAction.resetView();
        return;
      } 
      targets.add(node.getUserObject());
      if (nodeCache == null)
        break; 
    } 
    leftAction.loadItems(targets);
  }

  private void invokeRightAction() {
    Messages2[] nodeCache = TreeNode4.getNodeCache();
    if (rightAction == null)
      return; 
    TreePath[] paths = leftTree.getSelectionPaths();
    if (paths == null || paths.length == 0) {
      rightAction.resetView();
      return;
    } 
    List targets = new ArrayList();
    for (TreePath path : paths) {
      TreeNode4 node = (TreeNode4) path.getLastPathComponent();
      if (nodeCache == null)
        return; 
      if (node instanceof RootNode) {
        rightAction.resetView();
        return;
      } 
      targets.add(node.getUserObject());
      if (nodeCache == null)
        break; 
    } 
    rightAction.loadItems(targets);
  }

  private void invokeRemoveAction() {
    Messages2[] nodeCache = TreeNode4.getNodeCache();
    if (removeAction == null)
      return; 
    TreePath[] paths = leftTree.getSelectionPaths();
    if (paths == null || paths.length == 0) {
      removeAction.reset();
      return;
    } 
    List azimuthItems = new ArrayList();
    for (TreePath path : paths) {
      TreeNode4 node = (TreeNode4) path.getLastPathComponent();
      if (nodeCache == null)
        return; 
      if (node instanceof RootNode) {
        removeAction.reset();
        return;
      } 
      azimuthItems.add(node.getUserObject());
      if (nodeCache == null)
        break; 
    } 
    removeAction.loadItems(azimuthItems);
  }

  private void publishDetails() {
    Messages2[] nodeCache = TreeNode4.getNodeCache();
    if (detailsListener == null)
      return; 
    List projectData = new ArrayList(leftTree.getRowCount());
    for (int i = 1; i < leftTree.getRowCount(); i++) {
      TreePath path = leftTree.getPathForRow(i);
      TreeNode4 node = (TreeNode4) path.getLastPathComponent();
      Object obj = node.getUserObject();
      if (obj instanceof Collapsible) {
        if (!leftTree.isExpanded(path))
          projectData.add(new DependencyNode((Collapsible) obj)); 
      } 
      if (obj instanceof ProjectNode)
        projectData.add(new DependencyNode((ProjectNode) obj)); 
      if (nodeCache == null)
        break; 
    } 
    DiagramModel model = new DiagramModel(projectData);
    detailsListener.setData(model);
  }

  public UndoHistory getUndoManager() {
    return undoManager;
  }

  public void refreshLeftTree() {
    leftTree.expandAll();
  }

  static ExpandableTree getLeftTree(BrowserWindow browserWindow) {
    return browserWindow.leftTree;
  }

  static TreeNodeRenderer2 getLeftRenderer(
      BrowserWindow browserWindow) {
    return browserWindow.leftRenderer;
  }

  static ExpandableTree getRightTree(BrowserWindow browserWindow) {
    return browserWindow.rightTree;
  }

  static TreeNodeRenderer2 getRightRenderer(
      BrowserWindow browserWindow) {
    return browserWindow.rightRenderer;
  }

  static ElementRegistry getCatalog(BrowserWindow browserWindow) {
    return browserWindow.catalog;
  }

  static JFrame getFrame(BrowserWindow browserWindow) {
    return browserWindow.frame;
  }

  static Session getSession(BrowserWindow browserWindow) {
    return browserWindow.session;
  }

  static ObjectTreeModel getLeftModel(BrowserWindow browserWindow) {
    return browserWindow.leftModel;
  }

  static void runCaptureLeft(BrowserWindow browserWindow) {
    browserWindow.captureLeftSelection();
  }

  static Set getLeftSelection(BrowserWindow browserWindow) {
    return browserWindow.leftSelection;
  }

  static void runCaptureRight(BrowserWindow browserWindow) {
    browserWindow.captureRightSelection();
  }

  static Set getRightSelection(BrowserWindow browserWindow) {
    return browserWindow.rightSelection;
  }

  static boolean isReadOnly(BrowserWindow browserWindow) {
    return browserWindow.readOnly;
  }

  static Set getSelectedEntries(BrowserWindow browserWindow) {
    return browserWindow.selectedEntries;
  }

  static UndoHistory getUndoManagerOf(
      BrowserWindow browserWindow) {
    return browserWindow.undoManager;
  }

  static void runRevealSelected(BrowserWindow browserWindow) {
    browserWindow.revealSelected();
  }

  static GraphDialog getLeftAction(BrowserWindow browserWindow) {
    return browserWindow.leftAction;
  }

  static GraphDialog setLeftAction(BrowserWindow browserWindow,
      GraphDialog graphDialog) {
    return browserWindow.leftAction = graphDialog;
  }

  static String getTitle(BrowserWindow browserWindow) {
    return browserWindow.title;
  }

  static void runLeftAction(BrowserWindow browserWindow) {
    browserWindow.invokeLeftAction();
  }

  static GraphDialog getRightAction(BrowserWindow browserWindow) {
    return browserWindow.rightAction;
  }

  static GraphDialog setRightAction(BrowserWindow browserWindow,
      GraphDialog graphDialog) {
    return browserWindow.rightAction = graphDialog;
  }

  static void runRightAction(BrowserWindow browserWindow) {
    browserWindow.invokeRightAction();
  }

  static RemoveDialog getRemoveAction(BrowserWindow browserWindow) {
    return browserWindow.removeAction;
  }

  static RemoveDialog setRemoveAction(BrowserWindow browserWindow,
      RemoveDialog removeDialog) {
    return browserWindow.removeAction = removeDialog;
  }

  static void runRemoveAction(BrowserWindow browserWindow) {
    browserWindow.invokeRemoveAction();
  }

  static ScaleDialog getDetailsListener(
      BrowserWindow browserWindow) {
    return browserWindow.detailsListener;
  }

  static ScaleDialog setDetailsListener(BrowserWindow browserWindow,
      ScaleDialog scaleDialog) {
    return browserWindow.detailsListener = scaleDialog;
  }

  static void runPublishDetails(BrowserWindow browserWindow) {
    browserWindow.publishDetails();
  }

  static ActionDialog getActionHandler(
      BrowserWindow browserWindow) {
    return browserWindow.actionHandler;
  }

  static ActionDialog setActionHandler(BrowserWindow browserWindow,
      ActionDialog actionDialog) {
    return browserWindow.actionHandler = actionDialog;
  }

  static GraphView2 getChangeListener(
      BrowserWindow browserWindow) {
    return browserWindow.changeListener;
  }

  static GraphView2 setChangeListener(BrowserWindow browserWindow,
      GraphView2 graphView2) {
    return browserWindow.changeListener = graphView2;
  }

  static void runCloseWindow(BrowserWindow browserWindow) {
    browserWindow.closeWindow();
  }

  static boolean runCanRevert(BrowserWindow browserWindow) {
    return browserWindow.canRevert();
  }

  static void runRevertAndClose(BrowserWindow browserWindow) {
    browserWindow.revertAndClose();
  }
}
