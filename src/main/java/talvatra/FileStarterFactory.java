/*
 * Creates an empty ExternalCommand for the "FileStarter" type that ExternalTool.registerTypes
 * binds.
 */
package talvatra;

final class FileStarterFactory implements CreatorFunction {
  @Override
  public Visitable create() {
    return new ExternalCommand();
  }
}
