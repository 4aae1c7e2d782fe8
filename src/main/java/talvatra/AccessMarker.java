/*
 * Declares a final type that no code can instantiate, because its only constructor is private.
 */
package talvatra;

/**
 * Marker parameter that opens a private constructor to the other classes of the package. No
 * instance exists; callers pass null.
 */
final class AccessMarker {
    private AccessMarker() {
    }
}
