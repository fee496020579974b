package app.ui;

import java.awt.Color;

/**
 * How a cell's achieved level compares with the required one, from lowest to highest,
 * then the cells that have no comparison; each with the colour it is shown in.
 */
public enum CellSpec {
    FAR_BELOW(new Color(230, 60, 60)),
    BELOW(new Color(255, 170, 60)),
    EQUALS(new Color(90, 200, 90)),
    ABOVE(LevelUtils.accentColor),
    IGNORED(Color.LIGHT_GRAY),
    NA(new Color(235, 235, 235)),
    NONE(Color.WHITE);

    public final Color color;

    CellSpec(Color color) {
        this.color = color;
    }
}
