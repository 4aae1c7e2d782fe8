/*
 * Callback that receives a path field model and its editor and may reject them.
 */
package talvatra;

public interface ResultHandler {
    void handleResult( AbstractRepositoryPathField model, Editor editor) throws ValidationException;
}
