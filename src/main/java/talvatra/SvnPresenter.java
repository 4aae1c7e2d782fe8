/*
 * Contract for a presenter that refreshes on demand and loads a PasswordPrompt given a dialog
 * displayer.
 */
package talvatra;

public interface SvnPresenter {

    void refresh();

    PasswordPrompt load(DialogDisplayer dialogDisplayer);

}
