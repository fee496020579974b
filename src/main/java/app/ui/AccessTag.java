/*
 * Empty type; RecentChars accepts it as an unused constructor argument.
 */
package app.ui;

class AccessTag
{
}
