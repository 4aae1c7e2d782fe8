/*
 * Lets layout code work with any object that can hand back a non-null Node.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface HasNode {
  @NotNull
  Node getNode();
}
