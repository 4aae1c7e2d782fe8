package talvatra;

/**
 * Supplies the LocalRoot that a versioned item stands for.
 */
public interface VersionedPathProvider {
    LocalRoot getPath();
}
