/*
 * Supplies the offline-mode event bus and creates authentication callback sources from a sync flag
 * and a dialog displayer.
 */
package talvatra;

public interface SvnProvider {

    OfflineMode getEventBus();

    AuthnCallbackSource createSession(SyncFlag syncFlag, DialogDisplayer dialogDisplayer);

}
