/*
 * Builds and runs a Swing window that edits one profile Topic. The window holds a checkbox per
 * Leaf level, name and description fields, three read-only lists of selected columns, choices and
 * items, and a notes area. Edits to the three editable text documents set a changed flag through
 * DocumentChangeListener2. Helper listeners in the package reach the private selection sets and
 * list areas through the static accessors. save checks the name and writes the fields, flags and
 * sets back into the profile; close only notifies. Both then tell the IndexCallback (0 after a
 * save, 1 otherwise) and pop the window from WindowNavigator. When the session is offline, every
 * input is locked and save behaves like close.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;

public class ProfileEditor {

	/**
	 * Formatted window title, reused as the title of failure and error dialogs raised by save.
	 */
	private final String profileName;
	private final JFrame frame;
	private final Session session;
	private final RuleEvaluator profiles;
	/**
	 * Kept only to be returned by getOriginalProfile; every edit and save goes to profile instead.
	 */
	private final Topic originalProfile;

	private final Topic profile;
	/**
	 * May be null; each use is guarded. It receives onIndex(0) after a completed save and
	 * onIndex(1) after a close or a read-only save.
	 */
	private final IndexCallback listener;
	private final JCheckBox prBox = new JCheckBox(Leaf.PR.getLabel()),
			drBox = new JCheckBox(Leaf.DR.getLabel()),
			elBox = new JCheckBox(Leaf.EL.getLabel()),
			imBox = new JCheckBox(Leaf.IM.getLabel()),
			crBox = new JCheckBox(Leaf.CR.getLabel()),
			rcBox = new JCheckBox(Leaf.RC.getLabel()),
			dcBox = new JCheckBox(Leaf.DC.getLabel()),
			mnBox = new JCheckBox(Leaf.MN.getLabel()),
			adBox = new JCheckBox(Leaf.AD.getLabel()),
			awBox = new JCheckBox(Leaf.AW.getLabel()),
			certBox = new JCheckBox(Leaf.CERT.getLabel()),
			stdBox = new JCheckBox(Leaf.STD.getLabel()),
			procBox = new JCheckBox(Leaf.PROC.getLabel());
	private final JTextField nameField, pathField;
	private final JTextArea firstListArea, secondListArea, thirdListArea, notesArea;

	/**
	 * Working copies of the profile's collections, made in the constructor, so the profile itself
	 * is untouched until save passes them back through setLinks, setSelectedChoices and setNotes.
	 */
	private final Set<Item2> selectedColumns;
	private final Set<FillSpec> selectedChoices;
	private final Set<Item2> selectedItems;
	/**
	 * Only ever set to true, by markChanged; nothing here resets it.
	 */
	private boolean changed = false;
	/**
	 * Fixed from session.isOffline() at construction and not changed afterwards.
	 */
	private final boolean readOnly;
	private final Map<Leaf, JCheckBox> checkBoxes = new HashMap<>();
	{
		// Instance initializers run after the checkbox field initializers and before the
		// constructor body, so every box exists when mapped and the map is full when the
		// constructor looks levels up in it.
		checkBoxes.put(Leaf.PR, prBox);
		checkBoxes.put(Leaf.DR, drBox);
		checkBoxes.put(Leaf.EL, elBox);
		checkBoxes.put(Leaf.IM, imBox);
		checkBoxes.put(Leaf.CR, crBox);
		checkBoxes.put(Leaf.RC, rcBox);
		checkBoxes.put(Leaf.DC, dcBox);
		checkBoxes.put(Leaf.MN, mnBox);
		checkBoxes.put(Leaf.AD, adBox);
		checkBoxes.put(Leaf.AW, awBox);
		checkBoxes.put(Leaf.CERT, certBox);
		checkBoxes.put(Leaf.STD, stdBox);
		checkBoxes.put(Leaf.PROC, procBox);
	}

	/**
	 * Components are created and added in display order into a 2-by-2 grid inside a scroll pane.
	 * The frame is packed, centred and pushed last, once its contents are complete.
	 */
	public ProfileEditor(RuleEvaluator profiles, Topic originalProfile, Topic profile,
			IndexCallback listener, String title, GraphicsConfiguration gc) {
		this.profiles = profiles;
		this.session = profiles.getContext();
		// Offline sessions open the editor read-only; this flag drives editability, the Save
		// button and the early branches of save and isModified.
		this.readOnly = session.isOffline();
		this.originalProfile = originalProfile;
		this.profile = profile;
		String str = profile.getName();
		this.listener = listener;
		// Wrapping each returned collection in a new HashSet lets the list listeners change these
		// sets without touching the profile until save.
		selectedColumns = new HashSet<Item2>(profile.getLinks());
		selectedChoices = new HashSet<FillSpec>(profile.getSelectedChoices());
		Messages2[] ms = WindowHelper.getGuardKeys();
		selectedItems = new HashSet<Item2>(profile.getNotes());
		profileName = Dialogs.formatWithSuffix(title, Messages2.translate(strings[5]));
		frame = Messages2.createFrame(profileName, gc);
		// Clicking the window's close control neither hides nor disposes the frame by itself; the
		// response is left to the DialogWindowListener added next.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new DialogWindowListener(this));
		JPanel mainPanel = new JPanel(new GridLayout2(2, 2));
		Container cp = frame.getContentPane();
		JScrollPane mainScrollPane = new JScrollPane(mainPanel);
		cp.add(mainScrollPane, strings[1]);
		// One listener instance is shared by the name, description and notes documents, so an edit
		// in any of them marks the editor changed.
		DocumentListener dl = new DocumentChangeListener2(this);
		// A level is checked only when the policy matches it. Every policy level must have an
		// entry in checkBoxes; an unmapped level would make get return null and throw.
		for (Leaf level : profile.getPolicy().getLevels()) {
			if (profile.getPolicy().matches(level)) {
				checkBoxes.get(level).setSelected(true);
			}
			if (ms == null) {
				Messages2.setGuardKeys(new Messages2[4]);
				break;
			}
		}
		JPanel levelPanel = new JPanel();
		levelPanel.add(prBox);
		levelPanel.add(drBox);
		levelPanel.add(elBox);
		levelPanel.add(imBox);
		levelPanel.add(crBox);
		levelPanel.add(rcBox);
		levelPanel.add(dcBox);
		levelPanel.add(mnBox);
		levelPanel.add(adBox);
		levelPanel.add(awBox);
		levelPanel.add(certBox);
		levelPanel.add(stdBox);
		levelPanel.add(procBox);
		mainPanel.add(levelPanel);
		// Starts from the profile name read before the frame was built; save compares the trimmed
		// text of this field with the profile's current name.
		nameField = new JTextField(str, 20);
		nameField.setEditable(!readOnly);
		nameField.getDocument().addDocumentListener(dl);
		mainPanel.add(titledPanel(strings[8], nameField));
		pathField = new JTextField(profile.getDescription(), 30);
		pathField.setEditable(!readOnly);
		pathField.getDocument().addDocumentListener(dl);
		mainPanel.add(titledPanel(strings[2], pathField));
		// The list areas are display-only; their text is produced by the format methods from the
		// working sets, and each area gets its own mouse listener built with this editor.
		firstListArea = new JTextArea(formatSelectedColumns(), 5, 70);
		firstListArea.setEditable(false);
		firstListArea.addMouseListener(new FilterMouseListener(this));
		mainPanel.add(titledPanel(strings[6], new JScrollPane(firstListArea)));
		secondListArea = new JTextArea(formatSelectedChoices(), 5, 70);
		secondListArea.addMouseListener(new ViewHost(this));
		secondListArea.setEditable(false);
		mainPanel.add(titledPanel(strings[4], new JScrollPane(secondListArea)));
		thirdListArea = new JTextArea(formatSelectedItems(), 5, 70);
		thirdListArea.addMouseListener(new SelectionClickListener(this));
		thirdListArea.setEditable(false);
		mainPanel.add(titledPanel(strings[0], new JScrollPane(thirdListArea)));
		notesArea = new JTextArea(profile.getSource(), 5, 70);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		notesArea.setEditable(!readOnly);
		notesArea.setDragEnabled(!readOnly);
		notesArea.addMouseListener(new TextAreaMouseListener(notesArea, readOnly));
		notesArea.getDocument().addDocumentListener(dl);
		mainPanel.add(titledPanel(strings[10], new JScrollPane(notesArea)));
		JToolBar tb = new JToolBar();
		tb.setFloatable(false);
		tb.add(Box.createHorizontalGlue());
		tb.add(new CloseButton(this));
		tb.add(ButtonFactory.createButton(strings[11]));
		// The Save button is added only when editable, so a read-only editor offers only Close and
		// the extra button.
		if (!readOnly)
			tb.add(new SaveButton(this));
		cp.add(tb, strings[3]);
		// pack must run before centring, because centerWindow needs the frame's final size.
		frame.pack();
		WindowHelper.centerWindow(frame);
		// Registers the frame with WindowNavigator for this session; save and close undo it with
		// pop(session).
		WindowNavigator.push(session, frame);
	}

	/**
	 * Walks the main store's leaves in the store's own order, not the set's hash order, and lists
	 * only those in selectedColumns, one per line with a trailing newline. An empty set gives an
	 * empty string, and set members absent from the store are not shown.
	 */
	private String formatSelectedColumns() {
		Messages2[] ms = WindowHelper.getGuardKeys();
		StringBuilder sb = new StringBuilder();
		for (Item2 col : StoreFacade.getMainStore().getLeaves()) {
			if (selectedColumns.contains(col)) {
				sb.append(col).append('\n');
			}
			if (ms == null)
				break;
		}
		return sb.toString();
	}

	/**
	 * Same scheme as formatSelectedColumns, using the CategoryRegistry order to list the entries
	 * found in selectedChoices.
	 */
	private String formatSelectedChoices() {
		Messages2[] ms = WindowHelper.getGuardKeys();
		StringBuilder sb = new StringBuilder();
		for (Category3 select : CategoryRegistry.getAll()) {
			if (selectedChoices.contains(select)) {
				sb.append(select).append('\n');
			}
			if (ms == null)
				break;
		}
		return sb.toString();
	}

	/**
	 * Same scheme, using the order of StoreFacade.getCachedItems() to list the entries found in
	 * selectedItems.
	 */
	private String formatSelectedItems() {
		StringBuilder sb = new StringBuilder();
		Messages2[] ms = WindowHelper.getGuardKeys();
		for (Item2 item : StoreFacade.getCachedItems()) {
			if (selectedItems.contains(item)) {
				sb.append(item).append('\n');
			}
			if (ms == null)
				break;
		}
		return sb.toString();
	}

	/**
	 * Wraps one component in a panel with a translated titled border. Capping the maximum size at
	 * the preferred size keeps the layout from stretching the panel.
	 */
	private JComponent titledPanel(String title, JComponent field) {
		JPanel p = new JPanel();
		p.add(field);
		p.setBorder(new TitledBorder(translate(title)));
		p.setMaximumSize(p.getPreferredSize());
		p.setAlignmentX(Component.LEFT_ALIGNMENT);
		return p;
	}

	/**
	 * A read-only save only notifies with 1 and closes. Otherwise the name is validated first. A
	 * failure shows a dialog and returns with the window still open, so nothing is written.
	 */
	private void save() {
		Messages2[] ms = WindowHelper.getGuardKeys();
		if (readOnly) {
			if (listener != null)
				listener.onIndex(1);
			WindowNavigator.pop(session);
			return;
		}
		try {
			String name = nameField.getText().trim();
			// The name is trimmed first, so a name of only spaces counts as empty and is refused.
			if (name.length() == 0) {
				Dialogs.showFailure(profileName, session,
						translate(strings[9]));
				return;
			}
			// The clash lookup runs only when the name differs from the current one, so keeping a
			// name never collides with itself. Example: renaming "A" to "B" fails if an entry "B"
			// exists; leaving "A" passes.
			if (!name.equals(profile.getName())
					&& profiles.getRule().getEntry(name) != null) {
				Dialogs.showFailure(profileName, session,
						Messages2.format(strings[7], name));
				return;
			}
			profile.setName(name);
			profile.setTitle(pathField.getText());
			profile.setDescription(notesArea.getText().trim());
		} catch (Exception e) {
			Dialogs.showError(profileName, e);
		}
		profile.visit(null);
		// without guard keys the flags and selections are left untouched
		update: {
			// setFlag is called only for checked boxes. The null check covers any Leaf constant
			// that has no checkbox in the map.
			for (Leaf level : Leaf.values()) {
				JCheckBox cb = checkBoxes.get(level);
				if (ms == null)
					break update;
				if (cb != null && cb.isSelected()) {
					profile.setFlag(level);
				}
			}
			profile.setLinks(selectedColumns);
			profile.setSelectedChoices(selectedChoices);
			profile.setNotes(selectedItems);
			ItemFields.updateDescription(profile);
			ItemFields.addPlaceholders(profile);
		}
		// 0 signals a completed save to the caller, unlike the 1 sent by close and by a read-only
		// save.
		if (listener != null)
			listener.onIndex(0);
		WindowNavigator.pop(session);
	}

	/**
	 * Leaves the profile untouched, notifies with 1 and pops the window.
	 */
	private void close() {
		if (listener != null) {
			listener.onIndex(1);
		}
		WindowNavigator.pop(session);
	}

	private String translate(String str) {
		return Messages2.translate(str);
	}

	private boolean isModified() {
		if (readOnly) {
			return false;
		}
		return changed;
	}

	/**
	 * Invoked by DocumentChangeListener2 on every insert, remove and attribute change in the three
	 * editable documents.
	 */
	void markChanged() {
		this.changed = true;
	}

	/**
	 * These package-level accessors return the live sets, areas and frame, not copies. Any change
	 * a listener makes to a returned set is what save later writes to the profile.
	 */
	static Set<Item2> getSelectedCategories(ProfileEditor editor) {
		return editor.selectedColumns;
	}

	static Set<FillSpec> getSelectedChoices(ProfileEditor editor) {
		return editor.selectedChoices;
	}

	static Set<Item2> getSelectedHp(ProfileEditor editor) {
		return editor.selectedItems;
	}

	static String formatSelectedCategories(ProfileEditor editor) {
		return editor.formatSelectedColumns();
	}

	static String formatSelectedChoices(ProfileEditor editor) {
		return editor.formatSelectedChoices();
	}

	static String formatSelectedHp(ProfileEditor editor) {
		return editor.formatSelectedItems();
	}

	static JTextArea getFirstListArea(ProfileEditor editor) {
		return editor.firstListArea;
	}

	static JTextArea getSecondListArea(ProfileEditor editor) {
		return editor.secondListArea;
	}

	static JTextArea getThirdListArea(ProfileEditor editor) {
		return editor.thirdListArea;
	}

	static boolean isReadOnly(ProfileEditor editor) {
		return editor.readOnly;
	}

	static JFrame getFrame(ProfileEditor editor) {
		return editor.frame;
	}

	static RuleEvaluator getProfiles(ProfileEditor editor) {
		return editor.profiles;
	}

	static Topic getOriginalProfile(ProfileEditor editor) {
		return editor.originalProfile;
	}

	/**
	 * Entry points for the close and save buttons and the window listener, which cannot call the
	 * private methods directly.
	 */
	static void closeOf(ProfileEditor editor) {
		editor.close();
	}

	static void saveOf(ProfileEditor editor) {
		editor.save();
	}

	/**
	 * Filled once by the static block below; the constructor and save pick labels and messages
	 * from it by index.
	 */
	private static final String[] strings;
	static {
		// segments of the blob are unmasked with a key and a per-position mask;
		// the length of each following segment is read from the blob itself
		String[] decoded = new String[12];
		// count is the next free slot in decoded; pos sits one before the next segment, because
		// the loop increments it before reading.
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		int segmentLength = 10;
		int pos = -1;
		int key = 43;
		boolean secondBlob = false;
		while (blobLength > 0) {
			pos++;
			// A segment length running past the blob's end makes substring throw, which fails
			// class initialization.
			char[] cs = blob.substring(pos, pos + segmentLength).toCharArray();
			int i = 0;
			do {
				int mask;
				// The mask repeats every 7 characters within a segment. Each character is XORed
				// with key^mask, so equal positions modulo 7 share the same XOR value.
				switch (i % 7) {
				case 0:
					mask = 22;
					break;
				case 1:
					mask = 74;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 61;
					break;
				case 5:
					mask = 96;
					break;
				default:
					mask = 89;
					break;
				}
				cs[i] = (char) (cs[i] ^ (key ^ mask));
				i++;
			} while (i < cs.length);
			// Interning makes equal decoded texts share one String instance.
			decoded[count++] = new String(cs).intern();
			pos += segmentLength;
			// After a segment, pos points at the character that follows it; that character's code
			// is the next segment's length, and the pos++ at the loop top steps past it.
			if (pos < blobLength) {
				segmentLength = blob.charAt(pos);
			} else if (secondBlob) {
				break;
			} else {
				// The second pass restarts with its own blob, first segment length and key.
				// secondBlob makes the end of that pass leave the loop instead of starting again.
				blob = "";
				blobLength = blob.length();
				segmentLength = 11;
				pos = -1;
				key = 106;
				secondBlob = true;
			}
		}
		strings = decoded;
	}

}
