/*
 * An iterable collection of external tools that can also find the tool for an extension.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ToolLookup extends Iterable<ExternalTool> {
	ToolLookup EMPTY = new EmptyToolLookup();

	@Nullable
	ExternalTool findTool(@NotNull String extension, boolean matchDirectory);
}
