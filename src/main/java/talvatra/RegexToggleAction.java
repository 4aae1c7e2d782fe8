/*
 * Toggle action for regular-expression matching. With a context it flips the context's flag and
 * stores it; without a context it flips a local fallback flag. After each toggle it reports the
 * change and refreshes the panel, and panel changes resync the check mark through updateState.
 */
package talvatra;

final class RegexToggleAction extends Action2 {
  private final BasePanel owner;

  private boolean regexEnabled;

  public RegexToggleAction(BasePanel owner) {
    if (owner == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      this.owner = owner;

      this.setLabel("Regular Expressions");
      this.setToolTip("Interpret the search pattern as regular expression.");
      this.setToggle(true);

      owner.addChangeListener(new RegexToggleListener(this));

      updateState();
    }
  }

  @Override
  protected void execute() {
    FindConfiguration context = owner.getContext();
    // Example: a context flag of false becomes true and is stored back, and with no context a
    // local false becomes true.
    regexEnabled = context != null ? !context.isRegularExpressions() : !regexEnabled;
    if (context != null) {
      context.setRegularExpressions(regexEnabled);
    }

    owner.onChanged();
    owner.refresh(true);
  }

  public boolean isRegexEnabled() {
    FindConfiguration context = owner.getContext();
    // The context's flag takes precedence over the local flag whenever a context is present.
    return context != null ? context.isRegularExpressions() : regexEnabled;
  }

  public final void updateState() {
    super.updateState();
    FindConfiguration context = owner.getContext();
    setSelected(context != null ? context.isRegularExpressions() : regexEnabled);
  }
}
