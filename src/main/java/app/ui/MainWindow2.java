/*
 * Abstract main-window controller. The constructor resets the session's event bus and undo
 * history, then builds the menu bar and toolbar from actions bound to this window; editing
 * controls are left out when the session is read-only. Subclasses supply the current panel and tab
 * handling. Menu lambdas look up currentPanel() only when they fire. close keeps the session's
 * changes and reports 0 to the callback; cancel rolls the event bus back and reports 1. Both pop
 * the window from WindowNavigator. Static access methods expose private state to the listener and
 * action classes.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public abstract class MainWindow2 {
   private final ViewHelper viewHelper;
   /**
    * Stays null in read-only mode, because it is created only in the non-read-only toolbar branch.
    */
   private PrevAction navPrev;
   private NextAction navNext;
   /**
    * True when Session.isSafe rejects the session. It hides the file menu's first two actions and
    * the toolbar navigation and extra buttons, and makes isDirty report false.
    */
   private final boolean readOnly;
   protected final Session context;
   protected final String title;
   protected final JFrame frame;
   private final IndexCallback callback;
   protected ViewBase view;
   /**
    * Null in read-only mode, like navPrev and navNext.
    */
   private JButton extraButton;
   private final JButton doneButton;
   protected WindowContext toolState;
   /**
    * Scanned by isDirty; the constructor only creates it empty.
    */
   protected final Map<Object, AbstractViewPanel> panels;
   protected final UndoHistory session;
   private TreeNavigator activeTask;
   /**
    * Ten entries, used as menu labels, a feature-flag name, a menu title and the toolbar's layout
    * constraint.
    */
   private static final String[] strings;

   // Decodes the string table used by the constructor.
   static {
      String[] decoded = new String[10];
      int count = 0;
      String data = "";
      int length = data.length();
      // Input is read in chunks: the first chunk has a fixed length, and each later chunk's length
      // is the character right after the previous chunk.
      int chunkLength = 6;
      int position = -1;
      int key = 114;
      boolean secondBlock = false;

      while (length > 0) {
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            // Each character is XORed with the key combined with a mask that repeats every seven
            // positions.
            switch (index % 7) {
               case 0:
                  mask = 49;
                  break;
               case 1:
                  mask = 78;
                  break;
               case 2:
                  mask = 85;
                  break;
               case 3:
                  mask = 39;
                  break;
               case 4:
                  mask = 94;
                  break;
               case 5:
                  mask = 125;
                  break;
               default:
                  mask = 90;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < length) {
            // The length character is consumed here. The position++ at the loop top then steps
            // past it to the next chunk.
            chunkLength = data.charAt(position);
            continue;
         }

         if (secondBlock) {
            break;
         }

         // After the first block runs out, a second block is read with a different key. The loop
         // ends when that one is exhausted.
         data = "";
         length = data.length();
         chunkLength = 6;
         position = -1;
         key = 7;
         secondBlock = true;
      }

      strings = decoded;
   }

   MainWindow2(Session context, JFrame frame, IndexCallback callback, String title) {
      boolean z = AbstractViewPanel.getFlags() == null;
      this.panels = new HashMap<>();
      this.context = context;
      this.frame = frame;
      this.callback = callback;
      this.readOnly = !Session.isSafe(context);
      // The bus is flushed before onStart, and the history is cleared after it. The undo history
      // therefore starts empty once start-up work is done.
      context.getEventBus().flush();
      context.onStart();
      this.session = context.getEventBus().getHistory();
      this.session.clear();
      this.title = title;
      frame.setTitle(this.title);
      // Swing does not hide the frame on close; closing is left to MainCloseListener.
      frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(new MainCloseListener(this, null));
      ThirdAction thirdAction = new ThirdAction(this);
      FirstAction firstAction = new FirstAction(this);
      SecondAction secondAction = new SecondAction(this);
      CloseAction closeAction = new CloseAction(this);
      JMenuBar menuBar = new JMenuBar();
      frame.setJMenuBar(menuBar);
      JMenu fileMenu = new JMenu(Messages2.styled(strings[7], TextCase.Sentence));
      menuBar.add(fileMenu);
      if (!this.readOnly) {
         fileMenu.add(firstAction);
         fileMenu.add(secondAction);
      }

      fileMenu.add(closeAction);
      JMenu activityMenu = new JMenu(Messages2.styled(strings[0], TextCase.Sentence));
      menuBar.add(activityMenu);
      activityMenu.add(new NewAction(this));
      activityMenu.add(new OpenAction(this));
      activityMenu.add(new SaveAction(this));
      activityMenu.add(new SaveAsAction(this));
      activityMenu.add(new ExitAction(this));
      activityMenu.add(new RecentAction(this));
      JMenu currentMenu = new JMenu(Messages2.plain(strings[5]));
      activityMenu.add(currentMenu);
      (new TreeSetup(frame, context, currentMenu, (val) -> {
         this.currentPanel().setPageIndex(val);
      }, (cmd) -> {
         this.currentPanel().setFilter(cmd);
      }, (cmd) -> {
         this.currentPanel().addFilter(cmd);
      })).init();
      JMenu actionMenu = new JMenu(Messages2.styled(strings[6], TextCase.Sentence));
      menuBar.add(actionMenu);
      if (!Edition.isPlus()) {
         actionMenu.add(new PrintAction(this));
         actionMenu.addSeparator();
      }

      this.viewHelper = new ViewHelper(context, (val) -> {
         this.currentPanel().setReadOnly(val);
      });
      this.viewHelper.attachMenu(actionMenu, false);
      JMenu editMenu = new JMenu(Messages2.styled(strings[8], TextCase.Sentence));
      menuBar.add(editMenu);
      editMenu.add(new UndoAction(this));
      editMenu.add(new NavigateAction2(this, true));
      editMenu.add(new NavigateAction2(this, false));
      editMenu.add(new CutAction(this));
      editMenu.add(new CopyAction(this));
      editMenu.add(new PasteAction(this));
      editMenu.add(new DeleteAction(this));
      editMenu.add(new SelectAllAction(this));
      editMenu.add(new ClearAction(this));
      editMenu.add(new FindAction(this));
      editMenu.add(new FindAction(this, () -> new ScopedNodeSearch(context)));
      editMenu.add(new FindAction(this, () -> new SelectCompareNodeAction(frame, context)));
      editMenu.add(new FindAction(this, () -> new SelectFilteredNodeAction(context)));
      editMenu.add(new FindAction(this, () -> new SelectRangeNodeAction(frame, context)));
      // The supplier reads the current panel's second item only when the finder is requested, not
      // while the menu is built.
      editMenu.add(new FindAction(this, () -> new NextMatchFinder(context, this.currentPanel().getSecondItem())));
      editMenu.add(new FindAction(this, ExpandingNodeSearch::new));
      JMenu helpMenu = new JMenu(Messages2.styled(strings[4], TextCase.Sentence));
      menuBar.add(helpMenu);
      helpMenu.add(new HelpAction(this));
      helpMenu.add(new AboutAction(this));
      if (FeatureFlags.isPrimaryEnabled()) {
         helpMenu.add(new LevelAction(this, 0, true));
      }

      if (FeatureFlags.isSecondaryEnabled()) {
         helpMenu.add(new LevelAction(this, 1, true));
      }

      helpMenu.add(new SettingsAction(this));
      JMenu debugMenu = new JMenu(Messages2.styled(strings[2], TextCase.Sentence));
      menuBar.add(debugMenu);
      debugMenu.add(new ToolAction(this, 1));
      if (FeatureFlags.isEnabled(strings[3])) {
         JMenu graphicsMenu = new JMenu(strings[9]);
         menuBar.add(graphicsMenu);
         graphicsMenu.add(new DeviceInfoAction(frame.getGraphicsConfiguration()));
      }

      // Gathers the frame and the four file-menu actions into one shared object.
      this.toolState = new WindowContext(context);
      this.toolState.window = frame;
      this.toolState.thirdAction = thirdAction;
      this.toolState.firstAction = firstAction;
      this.toolState.secondAction = secondAction;
      this.toolState.closeAction = closeAction;
      JToolBar toolBar = new JToolBar();
      toolBar.setFloatable(false);
      // Capping the maximum size at the preferred size keeps the toolbar layout from stretching
      // the slider.
      ValueSlider filler = new ValueSlider(1, 1);
      filler.setMaximumSize(filler.getPreferredSize());
      filler.addChangeListener(new ViewSelectionListener(this, filler));
      toolBar.add(filler);
      if (Edition.isPaid()) {
         toolBar.add(new ReportAction(this));
      }

      if (!this.readOnly) {
         toolBar.add(Box.createHorizontalGlue());
         this.navPrev = new PrevAction(this);
         this.navNext = new NextAction(this);
         toolBar.add(this.navPrev);
         toolBar.add(this.navNext);
      }

      if (!this.readOnly) {
         toolBar.add(Box.createHorizontalGlue());
         this.extraButton = new JButton(new ExtraAction(this));
         toolBar.add(this.extraButton);
         toolBar.add(new HelpAction(this));
      }

      toolBar.add(Box.createHorizontalGlue());
      this.doneButton = new JButton(new DoneAction(this));
      toolBar.add(this.doneButton);
      toolBar.add(new StatusAction(this));
      toolBar.add(Box.createHorizontalStrut(20));
      toolBar.add(context.getUndoManager());
      toolBar.add(Box.createHorizontalStrut(10));
      toolBar.add(new ProfileAction(this));
      toolBar.add(ButtonFactory.createSeparator());
      toolBar.add(new LogoutAction(this));
      // strings[1] is the layout constraint that places the toolbar in the content pane.
      frame.getContentPane().add(toolBar, strings[1]);
      if (this.viewHelper != null) {
         frame.addComponentListener(new ResizeWorker(this));
      }

      if (z) {
         Messages2.register(new Messages2[3]);
      }

   }

   public abstract AbstractViewPanel currentPanel();

   /**
    * A null node is ignored; otherwise it becomes the current panel's controller.
    */
   public void showNode(Item2 node) {
      if (node == null) {
         return;
      }

      this.currentPanel().setController(node);
   }

   /**
    * Keeps the session's changes: history cleared, onResume, backups flushed, callback told 0,
    * then the window is popped.
    */
   private void close() {
      this.session.clear();
      this.context.onResume();
      this.context.getBackups().flush();
      if (this.callback != null) {
         this.callback.onIndex(0);
      }

      WindowNavigator.pop(this.context);
   }

   /**
    * Discards changes: history cleared, event bus rolled back, onStop, callback told 1, then the
    * window is popped.
    */
   private void cancel() {
      this.session.clear();
      this.context.getEventBus().rollback();
      this.context.onStop();
      if (this.callback != null) {
         this.callback.onIndex(1);
      }

      WindowNavigator.pop(this.context);
   }

   /**
    * A read-only window reports false at once. Otherwise the panels' isModified flags are checked,
    * and an empty map gives false.
    */
   private boolean isDirty() {
      boolean z = AbstractViewPanel.getFlags() == null;
      if (this.readOnly) {
         return false;
      } else {
         Iterator iterator = this.panels.values().iterator();

         AbstractViewPanel panel;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            panel = (AbstractViewPanel)iterator.next();
            boolean modified = panel.isModified();
            if (z) {
               return modified;
            }

            if (modified) {
               return true;
            }
         } while(!z);

         return false;
      }
   }

   abstract void attachPanel(int index, JPanel panel);

   abstract void setTab(int index);

   // Accessors used by the listener and action classes.
   static ViewHelper accessViewHelper(MainWindow2 window) {
      return window.viewHelper;
   }

   static JButton accessExtraButton(MainWindow2 window) {
      return window.extraButton;
   }

   static JButton accessDoneButton(MainWindow2 window) {
      return window.doneButton;
   }

   static boolean accessReadOnly(MainWindow2 window) {
      return window.readOnly;
   }

   /**
    * Stores the navigator and returns the same value, so callers can assign and use it in one
    * expression.
    */
   static TreeNavigator accessSetActiveTask(MainWindow2 window, TreeNavigator activeTask) {
      window.activeTask = activeTask;
      return activeTask;
   }

   static TreeNavigator accessActiveTask(MainWindow2 window) {
      return window.activeTask;
   }

   static void accessClose(MainWindow2 window) {
      window.close();
   }

   static boolean accessIsDirty(MainWindow2 window) {
      return window.isDirty();
   }

   static void accessCancel(MainWindow2 window) {
      window.cancel();
   }

   /**
    * Null in read-only mode.
    */
   static PrevAction accessNavPrev(MainWindow2 window) {
      return window.navPrev;
   }

   static NextAction accessNavNext(MainWindow2 window) {
      return window.navNext;
   }
}
