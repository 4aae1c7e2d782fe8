/*
 * Wraps a notify listener, dropping conflict-resolver start and done events and
 * inapplicable-content updates that arrive during merge info elision; finish and commit events
 * pass straight through.
 */
package talvatra;

import org.apache.subversion.javahl.ClientNotifyInformation;
import lombok.SneakyThrows;

public class MergeNotifyFilter implements ClientNotifyListener {
  private final ClientNotifyListener delegate;
  /**
   * Set by merge_elide_info and cleared by merge_begin or merge_completed; it persists across
   * calls, so suppression spans every update between them.
   */
  private boolean inMergeElide;

  public MergeNotifyFilter(ClientNotifyListener delegate) {
    this.delegate = delegate;
  }

  /**
   * Lets checked exceptions from the delegate propagate without a throws clause.
   */
  @SneakyThrows
  @Override
  public void onNotify(ClientNotifyInformation information) {
    ClientNotifyInformation.Action action = information.getAction();
    if (action == ClientNotifyInformation.Action.merge_elide_info) {
      inMergeElide = true;
    }
    else if (action == ClientNotifyInformation.Action.merge_begin || action == ClientNotifyInformation.Action.merge_completed) {
      inMergeElide = false;
    }

    // updates with inapplicable content state are dropped while merge info is being elided
    if (inMergeElide && action == ClientNotifyInformation.Action.update_update
      && information.getContentState() == ClientNotifyInformation.Status.inapplicable) {
      return;
    }

    // conflict resolver notifications are not forwarded
    if (action == ClientNotifyInformation.Action.conflict_resolver_starting
      || action == ClientNotifyInformation.Action.conflict_resolver_done) {
      return;
    }

    delegate.onNotify(information);
  }

  @Override
  public void onFinished() {
    delegate.onFinished();
  }

  @Override
  public void onEvent(CommitEvent event) {
    delegate.onEvent(event);
  }

}
