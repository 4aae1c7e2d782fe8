/*
 * Creator that returns a new, empty FindConfiguration on each call.
 */
package talvatra;

final class FindConfigurationFactory implements CreatorFunction {
  @Override
  public Visitable create() {
    return new FindConfiguration();
  }
}
