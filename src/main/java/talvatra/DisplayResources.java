/*
 * Extends the theme colour provider with a GraphColorSet tied to the display. The set is created
 * in initialize after the parent's setup and disposed in release. getGraphColors returns it, which
 * is null before initialize.
 */
package talvatra;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

class DisplayResources extends ThemeColorProvider {

  private GraphColorSet resources;
  final RevisionGraphView owner;

  DisplayResources( RevisionGraphView owner, ColorTheme palette ) {
    super( palette );
    this.owner = owner;
  }

  @Override
  public void initialize( @NotNull Display display ) {
    super.initialize( display );
    resources = new GraphColorSet( display );
  }

  @Override
  public void release() {
    super.release();
    GraphColorSet.disposeQuietly( resources );
  }

  @Override
  protected GraphColorSet getGraphColors() {
    return resources;
  }
}
