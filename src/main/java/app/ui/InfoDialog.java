package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class InfoDialog {
	private Set<InfoSection> sections;
	private JDialog dialog;
	private JFrame owner;
	private final IndexCallback callback;
	private String title;
	private static final String[] strings;

	static {
		// decodes the string table
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0004';
		int position = -1;
		int key = 18;
		boolean lastBlock = false;
		while (dataLength > 0) {
			char[] chars = data.substring(++position, position + partLength).toCharArray();
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 27;
						break;
					case 1:
						mask = 61;
						break;
					case 2:
						mask = 46;
						break;
					case 3:
						mask = 93;
						break;
					case 4:
						mask = 41;
						break;
					case 5:
						mask = 47;
						break;
					default:
						mask = 100;
						break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = "".length();
			partLength = '\u0006';
			position = -1;
			key = 97;
			lastBlock = true;
		}
		strings = decoded;
	}

	public InfoDialog(JFrame owner, Session session, IndexCallback callback) {
		StringTableLoader.startLoading();
		this.owner = owner;
		this.callback = callback;
		this.title=Edition.getEditionName();
		if (session != null) {
			this.title += strings[5] + session.toString();
		}
		this.title += Dialogs.getSuffix();
	}

	public void show() {
		dialog = new JDialog(owner, title);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Container contentPane = dialog.getContentPane();

		JPanel panel = buildPanel();
		contentPane.add(panel, strings[2]);

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(new InfoConfirmAction(this));
		toolBar.add(new InfoCancelAction(this));
		contentPane.add(toolBar, strings[1]);

		dialog.pack();
		dialog.setVisible(true);
	}

	private JPanel buildPanel() {
		JPanel rootPanel = new JPanel(new BorderLayout());
		rootPanel.setBorder(
				BorderFactory.createEmptyBorder(20, 20, 2, 20));

		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new GridLayout(0, 1));
		rootPanel.add(labelPanel, strings[3]);

		JPanel valuePanel = new JPanel();
		valuePanel.setLayout(new GridLayout(0, 1));
		rootPanel.add(valuePanel, strings[4]);

		JPanel actionPanel = new JPanel();
		actionPanel.setLayout(new GridLayout(0, 1));
		rootPanel.add(actionPanel, strings[0]);

		List<InfoSection> sections = new ArrayList<>();
		this.sections = new HashSet<>();
		ChoiceSettingRow choiceRow = new ChoiceSettingRow(this);
		this.sections.add(choiceRow);
		Messages2[] messageSets = WindowHelper.getMessageSets();
		sections.add(choiceRow);
		IntSettingRow intRow = new IntSettingRow(this);
		this.sections.add(intRow);
		sections.add(intRow);
		for (InfoSection section : sections) {
			labelPanel.add(section.getLabel());
			valuePanel.add(section.getValue());
			if (messageSets == null)
				return actionPanel;
			actionPanel.add(section.getAction());
		}

		return rootPanel;
	}
	static Set getSections(InfoDialog mthis){return mthis.sections;
	}
	static JFrame getOwner(InfoDialog mthis){return mthis.owner;
	}
	static JDialog getDialog(InfoDialog mthis){return mthis.dialog;
	}
	static IndexCallback getCallback(InfoDialog mthis){return mthis.callback;
	}
}
