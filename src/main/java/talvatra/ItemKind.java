/*
 * Three item kinds that menu actions are tagged with and later queried by.
 */
package talvatra;

public enum ItemKind {
  FILE, DIRECTORY, CHANGESET;
  private ItemKind() {
  }
}
