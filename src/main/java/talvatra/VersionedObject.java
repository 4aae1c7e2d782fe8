package talvatra;

/**
 * A settings object stored with the others in the versioned configuration files.
 */
public interface VersionedObject extends Visitable {
}
