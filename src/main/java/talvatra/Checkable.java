/*
 * Exposes one enabled flag, which DepthPanel reads to decide which editor card to show.
 */
package talvatra;

public interface Checkable {
    boolean isEnabled();
}
