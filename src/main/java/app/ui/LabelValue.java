/*
 * Splits a string such as "[Size] 12" into a trimmed label and a trimmed value, read through
 * static accessors; if parsing throws, both keep their initial empty values.
 */
package app.ui;

class LabelValue {

	private String label = "";
	private String value = "";
	
	public LabelValue(String source) {

		try {
			int labelStartIndex = source.indexOf('[');
			int labelEndIndex = source.indexOf(']', labelStartIndex);
			label = source.substring(labelStartIndex + 1, labelEndIndex).trim();
			value = source.substring(labelEndIndex + 1).trim();
		} catch (Exception e) {
		}
	}

	static String getLabel(LabelValue lv) {
		return lv.label;
	}

	static String getValue(LabelValue lv) {
		return lv.value;
	}
}
