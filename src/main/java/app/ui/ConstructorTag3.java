/*
 * Empty marker type; EdgeGroups takes it as a constructor parameter.
 */
package app.ui;

class ConstructorTag3
{
}
