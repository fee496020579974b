package app.ui;

/**
 * Empty package-private type with no members; PasswordKeyListener accepts one as a constructor
 * argument and ignores it.
 */
class AccessToken {
}
