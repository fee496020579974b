package app.ui;

import javax.swing.JComboBox;

/** A drop-down list of the project's maturity levels. */
public class LevelSelector extends JComboBox<LevelOption> {

	public LevelSelector(Session context, boolean includeAny, boolean includeMissing) {
		super(LevelOption.listLevels(context, includeAny, includeMissing));
	}

	/** Selects the entry of the given level; a level not in the list leaves the selection as it is. */
	public void setLevel(RatingLevel level) {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItemAt(i).getLevel() == level) {
				setSelectedIndex(i);
				return;
			}
		}
	}

	public RatingLevel getLevel() {
		LevelOption option = (LevelOption) getSelectedItem();
		return option == null ? RatingLevel.ANY : option.getLevel();
	}
}
