package app.ui;

/**
 * Marker type shared by the lexer and its tokens.
 */
interface Marker2 {}
