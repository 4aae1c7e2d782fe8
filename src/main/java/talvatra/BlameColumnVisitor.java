/*
 * One callback per column kind; BlameView.dispatchColumn calls the one matching the column that
 * changed.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public interface BlameColumnVisitor
{
	public abstract void visitChangesSince(@NotNull ChangesSinceColumn column);

	public abstract void visitAge(@NotNull AgeColumn column);

	public abstract void visitAuthor(@NotNull BlameAuthorColumn column);
}
