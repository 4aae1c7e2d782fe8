/*
 * Contract for starting a log run over paths at one revision, returning a non-null EDT runnable.
 */
package talvatra;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface LogRunner {
	@NotNull
	EdtRunnable run(@NotNull List paths, @NotNull LogTarget target, long revision, @NotNull LogOperationContext logContext, @NotNull Context context);
}
