/*
 * Creates an empty MenuStructure for the reader; its name stays unset until accept(reader) fills
 * it.
 */
package talvatra;

final class MenuStructureFactory implements CreatorFunction {
  @Override
  public Visitable create() {
    return new MenuStructure((MenuStructureFactory) null);
  }
}
