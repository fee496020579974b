/*
 * Three tier values whose ordinals follow ALTA, MEDIA, BASICA.
 */
package app.ui;

public enum Tier {
    ALTA,
    MEDIA,
    BASICA
}
