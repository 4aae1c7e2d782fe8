package talvatra;

/**
 * Decides which status entries updateEntries keeps; rejected paths are skipped.
 */
public interface PathFilter2 {

    boolean accept(SvnPath path);
}
