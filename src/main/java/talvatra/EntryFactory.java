/*
 * Creates a RemoteSession for a given repository URL.
 */
package talvatra;

public interface EntryFactory {
  RemoteSession createEntry(RepoUrl path);
}
