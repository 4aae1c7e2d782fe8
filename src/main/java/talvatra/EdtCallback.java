package talvatra;

/**
 * The result of background work, run afterwards on the SWT thread with the displayer.
 */
public interface EdtCallback extends EdtRunnable {
}
