/*
 * Row filter for the unlock file table that matches each row by the display path of its root,
 * taking the matcher source from the panel model's environment.
 */
package talvatra;

class ChildStatusLabeler extends FilterMatcher {
  final UnlockFilesPanel owner;
  private final MatcherSourceProvider source;

  ChildStatusLabeler(final UnlockFilesPanel panel, final boolean flag) {
    super(flag);
    owner = panel;
    // Reads panel.model during construction, so the panel's model must already be set; the
    // UnlockFilesPanel constructor assigns it.
    source = panel.model.getEnvironment();
  }

  @Override
  protected MatcherSource getSource() {
    final MatcherSource s = source.getSource();
    if (s == null) {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }
    return s;
  }

  public String toText(final ItemState element) {
    if (element == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return element.getRoot().getDisplayPath();
  }

  @Override
  public String toText(final Object element) {
    if (element == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    return toText((ItemState) element);
  }
}
