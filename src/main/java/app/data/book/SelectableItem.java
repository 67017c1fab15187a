/*
 * Gives subclasses a public selected flag, false until set.
 */
package app.data.book;

public class SelectableItem
{
    public boolean selected=false;
}
