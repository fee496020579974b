/*
 * Keeps an ordered list of category labels, with an optional parallel list of alternative labels.
 * The alternative list stays null until the first alternative is supplied, and is then filled in
 * for all earlier entries so both lists stay the same length.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class LabelList {
	private final String name;
	private List<String> labels;
	private List<String> altLabels;

	public LabelList(String name) {
		this.name = name;
		this.labels = new ArrayList<String>();
	}
	
	public LabelList(LabelList prototype) {
		this.name = prototype.name;
		this.labels = new ArrayList<String>(prototype.labels);
		if (prototype.altLabels != null) {
			this.altLabels = new ArrayList<String>(prototype.altLabels);
		}
	}
	
	public int size() {
		return labels.size();
	}
	
	public void add(String label) {
		addPair(label, null);
	}
	
	public void addPair(String label, String altLabel) {
		this.labels.add(label);
		// A null altLabel stands for "same as label", so the lists remain index-aligned once
		// alternatives exist.
		if (altLabels != null || altLabel != null) {
			if (altLabel == null) {
				altLabel = label;
			}
			if (altLabels == null) {
				// the copy already holds the new label; replace it with the alternative
				altLabels = new ArrayList<String>(labels);
				altLabels.set(altLabels.size() - 1, altLabel);
				return;
			}
			altLabels.add(altLabel);
		}
	}
	
	String getLabel(int index) {
		return labels.get(index);
	}
	
	String getAltLabel(int index) {
		return altLabels == null? labels.get(index) : altLabels.get(index);
	}
	
	/**
	 * ord[i] names the old position whose label moves to position i; for example, ord {2,0,1}
	 * turns [a,b,c] into [c,a,b]. Reading from a copy keeps earlier writes from corrupting later
	 * reads.
	 */
	public void reorder(Integer[] ord) {
		List<String> copy = new ArrayList<String>(labels);
		for (int i = 0; i < copy.size(); ++i) {
			labels.set(i, copy.get(ord[i]));
		}
		if (altLabels != null) {
			copy = new ArrayList<String>(altLabels);
			for (int i = 0; i < copy.size(); ++i) {
				altLabels.set(i, copy.get(ord[i]));
			}
		}
	}
}
