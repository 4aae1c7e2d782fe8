/*
 * Returns the panel's style field on every call, so callers always get the renderer set most
 * recently.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class CurrentStyleProvider implements AnnotateStyleProvider {
  @NotNull
  final AnnotatePanel view;

  CurrentStyleProvider(AnnotatePanel view) {
    this.view = view;
  }

  @Override
  public AnnotateBaseRenderer getStyle() {
    return view.style;
  }
}
