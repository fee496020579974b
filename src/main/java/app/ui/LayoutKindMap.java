/*
 * Maps each LayoutMode ordinal to case 1 to 3; unlisted or missing constants stay 0.
 */
package app.ui;

class LayoutKindMap {
	static final int[] switchMap = new int[LayoutMode.values().length];

	static {
		try {
			switchMap[LayoutMode.LAYERS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			switchMap[LayoutMode.VERT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			switchMap[LayoutMode.CIRCLE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
