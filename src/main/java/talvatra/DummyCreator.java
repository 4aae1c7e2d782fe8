/*
 * Creator that never yields an object: create always throws MissingValueException.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class DummyCreator implements CreatorFunction {
	@NotNull
	public Visitable create() throws MissingValueException {
		throw new MissingValueException("Dummy creator");
	}
}
