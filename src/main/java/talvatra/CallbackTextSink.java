package talvatra;

class CallbackTextSink implements ProgressMonitor {
    final UpgradeListener owner;

    CallbackTextSink(UpgradeListener owner) {
        this.owner = owner;
    }

    @Override
    public void setText(String text) {
        // Forwards progress text to the owner's dialog, leaving the other two fields unchanged.
        owner.parent.owner.setProgress(text, null, null);
    }
}
