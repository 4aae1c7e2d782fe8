/*
 * Collects items for a rescan at infinite depth, immediate depth or a given depth.
 */
package talvatra;

/**
 * Receives items that need rescanning and the depth to rescan them with.
 */
public interface RescanListener
{
    public void markInfinite(LocalRoot item);

    public void markWithDepth(LocalRoot item, Depth3 depth3);

    public void markImmediates(LocalRoot item);
}
