/*
 * Blame colorizer base whose final matches test passes the given condition straight through and
 * whose plainColor returns null unless a subclass overrides it.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

public abstract class AnnotateBaseRenderer extends AbstractBlameColorizer {

  protected AnnotateBaseRenderer(@NotNull Palette palette) {
    super(palette);
  }

  @Override
  final protected boolean matches(
      NodeBinding binding,
      final boolean condition
  ) {
    return condition;
  }

  @Override
  protected Color plainColor(NodeBinding binding) {
    return null;
  }
}
