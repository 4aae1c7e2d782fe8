/*
 * Receives the repository path a compare job is working on, or null when it ends.
 */
package talvatra;

public interface ResultConsumer {
  void deliver(RepositoryPath path);
}
