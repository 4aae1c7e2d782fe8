/*
 * Reports whether a layout source is active; TableView hands one to its SearchPanel.
 */
package talvatra;

public abstract interface LayoutSource
{
    public abstract boolean isActive();
}
