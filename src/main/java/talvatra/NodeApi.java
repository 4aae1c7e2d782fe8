/*
 * Minimal node contract: a name and a link to the parent.
 */
package talvatra;

public interface NodeApi {
    String getName();
    /**
     * Returns null at the root. Callers walk parents until they reach null.
     */
    Object getParent();
}
