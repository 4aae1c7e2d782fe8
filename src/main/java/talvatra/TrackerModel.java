package talvatra;

/**
 * The model of the repositories a {@link RepositoryTracker} keeps track of.
 */
public interface TrackerModel {
}
