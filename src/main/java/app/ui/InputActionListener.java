/*
 * Handles the action on a diagram panel's input field: the text is parsed into an expression,
 * stored on the panel, and the panel is refreshed. A parse error shows a failure dialog built with
 * the input text. Any other exception shows an exception dialog. In both cases nothing after the
 * failing call runs.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

// Parses user input expressions and refreshes the diagram accordingly.
final class InputActionListener implements ActionListener {

    final DiagramPanel	owner;

    InputActionListener(DiagramPanel owner) {
	this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
	String	input = owner.getInputField().getText();

	try {
	    // setExpression runs only after parse succeeds, so a parse error leaves the panel's
	    // previous expression in place; refresh then shows the new one.
	    DiagramPanel.setExpression(owner, ExpressionParser.parse(input));
	    owner.refresh();
	} catch (ParseException e) {
	    Dialogs.showFailure(
		Messages2.escapeHtml(messages[ 2 ]),
		owner.getOwnerFrame(), Messages2.format(messages[ 0 ], input));
	} catch (Exception e) {
	    // Reached by failures from setExpression or refresh as well as from parsing.
	    Dialogs.showException(owner.getOwnerFrame(), Messages2.escapeHtml(messages[ 1 ]), e);
	}
    }

    private static final String[]	messages = new String[ 3 ];

    static {
	decode("", 20, 95, messages, 0);
    }

    // Decodes the length-prefixed, XOR-masked segments of blob into out, starting at index count.
    private static int decode(String blob, int length, int key, String[] out, int count) {
	if (blob.isEmpty()) return count;
	int	pos = 0;

	while (true) {
	    char[]	chars = blob.substring(pos, pos + length).toCharArray();

	    for (int k = 0; k < chars.length; k++) {
		int	mask;

		switch (k % 7) {
		case 0: mask = 125; break;
		case 1: mask = 62; break;
		case 2: mask = 2; break;
		case 3: mask = 90; break;
		case 4: mask = 69; break;
		case 5: mask = 117; break;
		default: mask = 19; break;
		}

		// Each char is XORed with key combined with the mask picked by its position mod 7.
		chars[k] = (char) (chars[k] ^ (key ^ mask));
	    }

	    out[count++] = new String(chars).intern();
	    pos += length;

	    if (pos >= blob.length())
		return count;

	    length = blob.charAt(pos++);
	}
    }

}
