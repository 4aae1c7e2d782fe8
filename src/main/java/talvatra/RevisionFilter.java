/*
 * A single accessor; each implementation decides which session source a log is read through.
 */
package talvatra;

/**
 * The repository side a log works against: the session source its client contexts are opened
 * from.
 */
public interface RevisionFilter {

    SessionSource getOutput();
}
