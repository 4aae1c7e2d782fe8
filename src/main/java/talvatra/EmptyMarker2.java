package talvatra;

/**
 * Exposes a shared EMPTY instance.
 */
public interface EmptyMarker2
{
    EmptyMarker2 EMPTY = new EmptyMarkerImpl();
}
