/*
 * Forwards each text update to the progress display three owners up, with both other arguments
 * null.
 */
package talvatra;

class CallbackTextSink implements ProgressMonitor {
    final UpdateCheckListener owner;

    CallbackTextSink(UpdateCheckListener owner) {
        this.owner = owner;
    }

    @Override
    public void setText(String text) {
        owner.owner.owner.setProgress(text, null, null);
    }
}
