/*
 * Fills the variables menu from the stored collection each time populate runs. Each non-null
 * variable adds itself through applyTo, bound to the owner's arguments field, and each null entry
 * becomes a separator request.
 */
package talvatra;

import java.util.Collection;
import java.util.Iterator;

import com.miratra.app.gui.MenuBuilder;
import com.miratra.app.gui.MenuContent;

class VariableListContent extends MenuContent {
  final Collection variables;
  final CommandEditor owner;

  VariableListContent(final CommandEditor owner, final Collection variables) {
    this.owner = owner;
    this.variables = variables;
  }

  @Override
  protected void populate(final MenuBuilder menuBuilder) {
    if (menuBuilder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }
    for (final Iterator iter = variables.iterator(); iter.hasNext();) {
      final LabeledOption variable = (LabeledOption)iter.next();
      if (variable != null) {
        variable.applyTo(menuBuilder, owner.argumentsField);
      } else {
        menuBuilder.updateSeparatorState();
      }
    }
  }
}
