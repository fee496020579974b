package app.ui;

/**
 * A run of report text in one style, collected before a GraphicsWriter writes
 * it out.
 */
interface Element {

	void writeText(String text);

	void writeStyled(String text, TextStyle textStyle);

	TextStyle2 getStyle();

	default void setValue(String text) {
		writeText(text);
	}

	default void setText(String text) {
		writeText(text);
	}

	default void addText(String text) {
		writeText(text);
	}

	default void setText(String text, TextStyle textStyle) {
		writeStyled(text, textStyle);
	}

	default void addText(String text, TextStyle textStyle) {
		writeStyled(text, textStyle);
	}

	default void addStyled(String text, TextStyle textStyle) {
		writeStyled(text, textStyle);
	}

	default void setStyle(String text, TextStyle textStyle) {
		writeStyled(text, textStyle);
	}
}
