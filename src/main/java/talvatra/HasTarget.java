/*
 * Implemented by objects that can supply a commit target on request.
 */
package talvatra;

public interface HasTarget {

    CommitTarget getTarget();
}
