/*
 * Menu contributor that hands the builder to the panel's bind method whenever the menu is filled,
 * so the panel can add its own entries.
 */
package talvatra;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuContributor;

class SelectionChangeHandler extends MenuContributor {
  final BasePanel owner;

  SelectionChangeHandler(BasePanel owner) {
    this.owner = owner;
  }

  @Override
  protected void fillMenu(MenuBuilder builder) {
    if (builder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    } else {
      owner.bind(builder);
    }
  }
}
