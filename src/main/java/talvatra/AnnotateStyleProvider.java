/*
 * One getter, annotated NotNull, so callers need no null check.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

/**
 * Returns the style in effect now.
 */
public interface AnnotateStyleProvider {
  @NotNull
  AnnotateBaseRenderer getStyle();
}
