/*
 * EMPTY is a single shared EmptyMarkerImpl, implicitly public, static and final.
 */
package talvatra;

/**
 * Exposes a shared EMPTY instance.
 */
public interface RefreshMarker
{
    RefreshMarker EMPTY = new EmptyMarkerImpl();
}
