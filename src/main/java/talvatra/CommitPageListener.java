/*
 * Forwards each move-candidate selection, together with the page's actions view, to the page's
 * navigator.
 */
package talvatra;

class CommitPageListener
        implements MoveCandidateSelectionListener {
    final CommitPage page;

    CommitPageListener(CommitPage page) {
        this.page = page;
    }

    public void handleSelection(MoveCandidate selection) {
        page.navigator.updateAdapter(selection, page.view);
    }
}
