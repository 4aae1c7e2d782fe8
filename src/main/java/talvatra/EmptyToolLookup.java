/*
 * A lookup with no tools: findTool answers null for any extension and iteration yields nothing;
 * ToolLookup.EMPTY holds the shared instance.
 */
package talvatra;

import java.util.Collections;
import java.util.Iterator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class EmptyToolLookup implements ToolLookup {
	@Nullable
	@Override
	public ExternalTool findTool(@NotNull String extension, boolean matchDirectory) {
		return null;
	}

	@NotNull
	@Override
	public Iterator<ExternalTool> iterator() {
		return Collections.emptyIterator();
	}
}
