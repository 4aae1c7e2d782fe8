/*
 * A single method; the key's type is up to implementations and is returned as Object.
 */
package talvatra;

/**
 * Gives the key of the object a tree node shows.
 */
public interface KeyProvider {
   Object getKey(TreeNode2 node);
}
