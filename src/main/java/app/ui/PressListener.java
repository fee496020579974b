/*
 * Stores the position of each mouse press in the origin point that ImageHolder.originOf returns
 * for the owning holder.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PressListener extends MouseAdapter {
		final ImageHolder owner;

		PressListener(ImageHolder mainImage) {
			this.owner = mainImage;
		}

		@Override
		public void mousePressed(MouseEvent e) {
			ImageHolder.originOf(owner).x = e.getX();
			ImageHolder.originOf(owner).y = e.getY();
		}
	}
