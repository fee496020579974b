/*
 * Abstract painter tied to a ChartBase. Subclasses implement paint and construct through the
 * Token2 constructor, which ignores its token.
 */
package app.ui;

import java.awt.Graphics2D;

/** Base class for painter objects **/
abstract class Painter {

	final ChartBase owner;

	private Painter(ChartBase owner) {
		this.owner = owner;
	}

	abstract void paint(Graphics2D g2);

	Painter(ChartBase owner, Token2 token) {
		this(owner);
	}

}
