/*
 * Factory for a new Visitable; it can report that none can be made by throwing
 * MissingValueException.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface CreatorFunction {
	@NotNull
	Visitable create() throws MissingValueException;
}
