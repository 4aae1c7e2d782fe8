/*
 * Colour provider that takes endpoint and selected colours from a ColorTheme and graph colours
 * from a GraphColorSet supplied by a subclass. initialize and release forward first to the base
 * class, then to the theme. Painting only sets the colour because paintItem draws nothing, and no
 * focus colour is offered.
 */
package talvatra;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ThemeColorProvider extends BaseColorProvider {
    private final ColorTheme colorTheme;

    protected ThemeColorProvider(ColorTheme colorTheme) {
        this.colorTheme = colorTheme;
    }

    @Override
    public void initialize(@NotNull Display display) {
        super.initialize(display);
        this.colorTheme.initialize(display);
    }

    @Override
    public void release() {
      super.release();
      this.colorTheme.release();
    }

    protected abstract GraphColorSet getGraphColors();

    @NotNull
    @Override
    public Color pickIndexedColor(@Nullable Branch branch, @Nullable List items, boolean selected, PaintTarget paintTarget) {
      // Picks a connector colour by the branch's revision modulo the list size; with five colours,
      // revision 12 gives index 2.
      List colors = this.getGraphColors().getConnectorColors();
      return (Color)colors.get(Log2.requireNonNull(branch.getRevision()).intValue() % colors.size());
    }

    @Override
    public void paintItem(@Nullable Branch branch, @Nullable List items, boolean selected, PaintTarget paintTarget) {
        // No-op
    }

    @NotNull
    @Override
    public Color getFallbackColor(@NotNull Object id) {
      // Unselected variant items use the graph dot colour.
      return this.getGraphColors().getDotColor();
    }

    @NotNull
    @Override
    public Color colorFor(@NotNull Object id, @NotNull Endpoint endpoint) {
        return this.colorTheme.getColorFor(endpoint);
    }

    @NotNull
    @Override
    public Color getSelectedColor() {
        return this.colorTheme.getSelectedColor();
    }

    @Nullable
    @Override
    public Color getFocusColor(@NotNull Object root, boolean enabled) {
        return null;
    }
}
