/*
 * Menu action labelled with one pattern text; running it sets that text as the panel's value.
 */
package talvatra;

/**
 * Select pattern.
 */
final class SelectPatternAction extends Action2 {
  private final BasePanel owner;
  private final String text;

  public SelectPatternAction(BasePanel owner, String text) {
    if (owner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.owner = owner;
      this.text = text;

      this.setLabel(text);
    }
  }

  @Override
  protected void execute() {
    owner.setValue(text);
  }
}
