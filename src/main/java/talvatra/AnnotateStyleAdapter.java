/*
 * Adapts a document and a style provider to LineStyleProvider. Line numbers come from the
 * document's line index, and colors come from whichever renderer the provider returns at call
 * time. The Object overloads cast to NodeBinding and delegate, so any other argument type fails
 * with ClassCastException.
 */
package talvatra;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

final class AnnotateStyleAdapter implements LineStyleProvider {
  @NotNull
  private final AnnotatedText document;
  @NotNull
  private final AnnotateStyleProvider styleProvider;

  public AnnotateStyleAdapter(AnnotatedText document, AnnotateStyleProvider styleProvider) {
    this.document = document;
    this.styleProvider = styleProvider;
  }

  public int getLineNumber(NodeBinding binding) {
    return document.indexOfLine(binding);
  }

  public int getDisplayLine(NodeBinding binding) {
    int line = document.indexOfLine(binding);
    return line + 1;
  }

  public Color getForeground(@NotNull NodeBinding binding) {
    // Foreground uses the renderer's selectedColor, and background uses plainColor, which is null
    // under AnnotateBaseRenderer's default.
    return styleProvider.getStyle().selectedColor(binding);
  }

  public Color getBackground(@NotNull NodeBinding binding) {
    return styleProvider.getStyle().plainColor(binding);
  }

  @Override
  public Color getBackground(@NotNull Object binding) {
    return getBackground((talvatra.NodeBinding) binding);
  }

  @Override
  public Color getForeground(@NotNull Object binding) {
    return getForeground((talvatra.NodeBinding) binding);
  }

  @Override
  public int getDisplayLine(Object binding) {
    return getDisplayLine((talvatra.NodeBinding) binding);
  }

  @Override
  public int getLineNumber(Object binding) {
    return getLineNumber((talvatra.NodeBinding) binding);
  }
}
