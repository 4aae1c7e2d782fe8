/*
 * Holds shared name matchers; ALL accepts every string, so applying it filters nothing out.
 */
package talvatra;

/**
 * Name matchers for copying and walking directories.
 */
public final class FileFilters {

  /**
   * Matches every name.
   */
  public static final CompiledMatcher ALL = new CompiledMatcher() {
    @Override
    public boolean matches(String text) {
      return true;
    }
  };

  private FileFilters() {
  }
}
