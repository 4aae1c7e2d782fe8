package talvatra;

/**
 * Creates empty tools when the registry reads "Editor" nodes.
 */
final class ExternalToolFactory implements CreatorFunction {
  @Override
  public Visitable create() {
    return new ExternalTool();
  }
}
