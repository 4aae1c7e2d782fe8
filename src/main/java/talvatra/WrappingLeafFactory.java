/*
 * Supplies matcher sources for a leaf kind: the shared SimpleMatcherSource, unless wrapping is
 * requested, in which case it returns a factory built over BaseMatcherSource options.
 */
package talvatra;

final class WrappingLeafFactory extends LeafFactory {
  WrappingLeafFactory(int code, String name) {
    super(code, name, null);
  }

  @Override
  public MatcherSource createMatcherSource() {
    return SimpleMatcherSource.INSTANCE;
  }

  @Override
  public MatcherSource createMatcherSource(boolean wrapped) {
    return wrapped ? new MatcherSourceFactory(new SourceMatcherOptions(BaseMatcherSource.INSTANCE)) : SimpleMatcherSource.INSTANCE;
  }
}
