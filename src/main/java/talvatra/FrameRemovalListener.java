/*
 * Requests a garbage collection each time a frame is removed, skipping both the active-shell check
 * and the high-memory check; opened frames are ignored.
 */
package talvatra;

final class FrameRemovalListener implements FrameListener {

    final MemoryGcMonitor owner;

    FrameRemovalListener(MemoryGcMonitor owner) {
        this.owner = owner;
    }

    @Override
	public void frameOpened(ActionSource context) {
	}

	@Override
	public void frameRemoved(ActionSource context) {
		this.owner.requestGc(true, "frame-removal", true);
	}
}
