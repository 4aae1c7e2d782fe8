/*
 * Gives the search dialogs their SearchSettings model and a line count.
 */
package talvatra;

public interface DiffContext {
    SearchSettings getModel();
    int getLineCount();
}
