/*
 * Immutable result of the patch dialog: what to compare, as a ComparisonSpec, and the JavaHL diff
 * options to use.
 */
package talvatra;

import org.apache.subversion.javahl.types.DiffOptions;

public final class PatchSettings {
  private final ComparisonSpec spec;
  private final DiffOptions options;

  public PatchSettings(ComparisonSpec spec, DiffOptions options) {
    this.spec = spec;
    this.options = options;
  }

  public ComparisonSpec getSpec() {
    return spec;
  }

  public DiffOptions getOptions() {
    return options;
  }
}
