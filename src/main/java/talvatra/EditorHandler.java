/*
 * Callback that acts on an editor and may fail with an AppException.
 */
package talvatra;

public interface EditorHandler {
    void edit(Editor editor) throws AppException;
}
