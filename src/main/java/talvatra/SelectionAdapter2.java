/*
 * Base for ActionBase subclasses built on a NodeSelection; a null selection is rejected only after
 * super has received it.
 */
package talvatra;

public abstract class SelectionAdapter2 extends ActionBase {
	protected SelectionAdapter2(final NodeSelection selection) {
		super(selection);
		if (selection == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
	}
}
