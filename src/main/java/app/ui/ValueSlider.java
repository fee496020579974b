/*
 * A horizontal slider of ten snapping unit steps from minimum, for example 1 to 10; the value must
 * lie in that range.
 */
package app.ui;

import javax.swing.JSlider;

class ValueSlider extends JSlider {
    private static final int STEPS = 10;

    ValueSlider(int minimum, int value) {
        super(HORIZONTAL, minimum, minimum + STEPS - 1, value);
        setMajorTickSpacing(1);
        setSnapToTicks(true);
        setPaintTicks(true);
        setPaintLabels(true);
    }
}
