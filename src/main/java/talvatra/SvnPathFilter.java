/*
 * Single predicate over SvnPath; returning false excludes that path.
 */
package talvatra;

/**
 * Decides which status entries updateEntries keeps; rejected paths are skipped.
 */
public interface SvnPathFilter {

    boolean accept(SvnPath path);
}
