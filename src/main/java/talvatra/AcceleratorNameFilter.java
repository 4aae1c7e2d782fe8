/*
 * Matches accelerator entries by name: toText gives the matcher the entry's name, and getSource
 * builds the matching source with the default options.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Filters accelerator entries by their display name.
 */
class AcceleratorNameFilter extends FilterMatcher {
  final AcceleratorPanel owner;

  AcceleratorNameFilter(AcceleratorPanel accelPanel1, boolean exclusive) {
    super(exclusive);
    owner = accelPanel1;
  }

  @NotNull
  @Override
  protected MatcherSource getSource() {
    // Creates a new source on each call.
    return new MatcherSourceFactory(MatchOptions.DEFAULT);
  }

  /**
   * The entry name is the text that is matched.
   */
  public String labelOf(@NotNull AcceleratorEntry entry) {
    return entry.getName();
  }

  @Override
  public String toText(@NotNull Object element) {
    // The element must be an AcceleratorEntry; any other type fails the cast.
    return labelOf((AcceleratorEntry) element);
  }
}
