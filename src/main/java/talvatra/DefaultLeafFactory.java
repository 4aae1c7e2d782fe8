/*
 * Supplies matcher sources for a leaf kind: a MatcherSourceFactory with default options, or one
 * from PatternMatcherFactory that is given the wrapped flag.
 */
package talvatra;

final class DefaultLeafFactory extends LeafFactory {
  DefaultLeafFactory(int code, String name) {
    super(code, name, null);
  }

  @Override
  public MatcherSource createMatcherSource() {
    return new MatcherSourceFactory(MatchOptions.DEFAULT);
  }

  @Override
  public MatcherSource createMatcherSource(boolean wrapped) {
    return PatternMatcherFactory.create(wrapped, true);
  }
}
