/*
 * Reports whether change notifications may be fired now.
 */
package talvatra;

public interface ActivityChecker {
    boolean isActive();
}
