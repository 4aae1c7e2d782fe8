/*
 * Applies a confirmed repository browser selection back to the owning path field.
 */
package talvatra;

class BrowseResultHandler extends OkCancelHandler {

    final RepositoryBrowserDialog dialog;
    final RepoUrl baseLocation;
    final AbstractRepositoryPathField owner;

    BrowseResultHandler(AbstractRepositoryPathField owner, RepositoryBrowserDialog dialog, RepoUrl baseLocation) {
        this.owner = owner;
        this.dialog = dialog;
        this.baseLocation = baseLocation;
    }

    @Override
    protected void onAffirm() {
        final Long rev = dialog.getRevision();
        final RepoUrl selectedRoot = dialog.getSelectedEntry();
        final RepositoryPath selectedPath = dialog.getPath();

        // With lockRoot set and a base known, a different selected root raises BugException and
        // nothing is applied; without a base, any root is accepted.
        if (owner.lockRoot && baseLocation != null && !selectedRoot.equals(baseLocation)) {
            throw new BugException("selectedRoot = " + selectedRoot + ", baseLocation = " + baseLocation);
        }

        owner.setLocation(selectedRoot.resolve(selectedPath));
        // When peg revisions are not allowed, the dialog's revision is dropped and only the
        // location changes.
        if (owner.allowPegRevision) {
            owner.setPegRevision(RevisionSpec.of(rev));
        }
    }

}
