/*
 * Target and base repository URLs, asserted at construction to be in the same repository.
 * isChanged is true when they differ by equals.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RevisionPair {

	private final RepoUrl target;
	private final RepoUrl base;

	public RevisionPair(@NotNull RepoUrl target, @NotNull RepoUrl base) {
		this.target = target;
		this.base = base;

		Log2.assertTrue(base.isSameRepository(target));
	}

	@Override
	public String toString() {
		return this.target + " (base=" + this.base + ")";
	}

	@NotNull
	public RepoUrl getTarget() {
		return this.target;
	}

	@NotNull
	public RepoUrl getBase() {
		return this.base;
	}

	public boolean isChanged() {
		return !this.target.equals(this.base);
	}
}
