package talvatra;

/*package*/ class RefreshListener8 implements Refreshable {

    /*package*/ final WorkspacePanel owner;

    /**
     * Makes the panel revalidate itself whenever the browser's status panel changes.
     */
    RefreshListener8(WorkspacePanel owner) {
        this.owner = owner;
    }

    @Override
    public void refreshState() {
        owner.validatePage();
    }
}
