/*
 * NodeFilter that opts out of filtering and draws nothing: getSprite returns null and render adds
 * nothing. Both methods still reject null arguments with IllegalArgumentException.
 */
package talvatra;

import com.miratra.app.gui.ActionBuilder;
import com.miratra.app.gui.Sprite;

final class NoOpRenderer extends NodeFilter {

  @Override
  public boolean isFilterable() {
    return false;
  }

  @Override
  public Sprite getSprite(final TreeNode2 node, final RenderContext context) {
    if (node == null) {
      // The argument numbers in these messages are zero-based: 0 is node, 1 is context and 2 is
      // actionBuilder.
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    // Returns no sprite for any node, so every caller of this renderer receives null.
    return null;
  }

  @Override
  public void render(final TreeNode2 node, final RenderContext context, final ActionBuilder actionBuilder) {
    if (node == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    if (context == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
    }

    if (actionBuilder == null) {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "2"));
    }
  }
}
