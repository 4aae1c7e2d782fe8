/*
 * Contract for the case fix: an availability check, a refresh hook and execution on targets.
 */
package talvatra;

public interface CaseFixHandler {

	public boolean isAvailable(final ListTargets targets, final TargetSet paths);

	public void refresh(final TargetSet paths);

	public void execute(final ListTargets targets);

}
