/*
 * Sends an optional text, tied to an optional repository URL, to a text receiver.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TextOutput {
	void writeText(@Nullable RepoUrl repositoryUrl, @Nullable String text, boolean includeLabel, @NotNull TextReceiver textReceiver);
}
