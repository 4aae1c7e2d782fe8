/*
 * Turns an ActionId into text by passing it, with the owning MainMenus' menuBar and menuLabels, to
 * PathBuilder.findPath. Both are read at each call; a null id throws.
 */
package talvatra;

class MenuTextResolver implements LabelFormatter {
  final MainMenus mainMenus;
  MenuTextResolver(MainMenus mainMenus) {
    this.mainMenus = mainMenus;
  }
  @Override
  public String format(ActionId actionId) {
    if (actionId == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {"0"}));
    } else {
      return PathBuilder.findPath(actionId, this.mainMenus.menuBar, this.mainMenus.menuLabels);
    }
  }
}
