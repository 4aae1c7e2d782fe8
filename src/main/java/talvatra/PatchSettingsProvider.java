/*
 * Lets ApplyPatchOperation fetch the current PatchUrlsSettings each time the action runs.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface PatchSettingsProvider {
  @NotNull
  PatchUrlsSettings getPatchSettings();
}
