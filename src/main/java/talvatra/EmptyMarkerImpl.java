/*
 * Final implementation of RefreshMarker that declares no members of its own.
 */
package talvatra;

final class EmptyMarkerImpl implements RefreshMarker
{
}
