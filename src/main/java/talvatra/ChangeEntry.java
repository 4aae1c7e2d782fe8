/*
 * An entry in a change list, known only by its repository path.
 */
package talvatra;

public interface ChangeEntry {
   RepositoryPath getPath();
}
