/*
 * When affirmed, passes the owning frame and the stored flag to ProjectFrame.applyFlag.
 */
package talvatra;

class FlagSetter extends AbstractRunnable {
    final boolean enabled;
    final ProjectFrame owner;

    FlagSetter(ProjectFrame anIn, boolean isSet) {
        owner = anIn;
        enabled = isSet;
    }

    @Override
    protected void onAffirm() {
        ProjectFrame.applyFlag(owner, enabled);
    }
}
