/*
 * The first two tools are declared non-null, but callers must check the third tool for null before
 * using it.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The fixed tool entries of the application menu; the third one is not offered on every
 * platform.
 */
public interface ToolMenuDefaults {
  @NotNull
  Action2 getFirstTool();

  @NotNull
  Action2 getSecondTool();

  @Nullable
  Action2 getThirdTool();
}
