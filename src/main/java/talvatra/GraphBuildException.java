/*
 * Signals that the revision graph cannot be built from the loaded log range; the message names the
 * log-scope label twice and asks for a wider scope.
 */
package talvatra;

public class GraphBuildException extends TalvaTraException {
    public GraphBuildException() {
        super("The revision graph can't be built with the current '"
                + RevisionGraphStrings.getLogScopeLabel()
                + "'; please extend the '"
                + RevisionGraphStrings.getLogScopeLabel()
                + "'.");
    }
}
