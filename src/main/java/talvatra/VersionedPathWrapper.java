package talvatra;

/**
 * Wraps a fixed LocalRoot, given at construction, and returns it from getPath.
 */
public class VersionedPathWrapper implements VersionedPathProvider {

    private final LocalRoot path;

    public VersionedPathWrapper(LocalRoot path) {
        this.path = path;
    }

    public LocalRoot getPath() {
        return path;
    }
}
