/*
 * Declares one accessor that returns a ClientContext.
 */
package talvatra;

public interface RepositoryContext2 {
  ClientContext getTarget();
}
