/*
 * Lets code reach a ChangeSetStore without depending on what owns it.
 */
package talvatra;

/**
 * Gives access to the change sets of a working copy.
 */
public interface ChangeSetStoreProvider {
    ChangeSetStore getChangeSetStore();
}
