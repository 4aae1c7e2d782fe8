/*
 * A one-method sink that refresh and scan code writes its current status text into, one call per
 * change.
 */
package talvatra;

/**
 * Receives the text describing what a running refresh or scan currently does.
 */
public interface ProgressMonitor {
    void setText(String text);
}
