/*
 * Builds an SvnFieldContext for a given revision listener and dialog displayer.
 */
package talvatra;

public interface SvnFieldContextFactory {
    SvnFieldContext createContext(RevisionListener repoSession, DialogDisplayer displayer);
}
