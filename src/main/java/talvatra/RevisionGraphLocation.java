/*
 * Endpoint that also exposes a boxed revision and a branch location.
 */
package talvatra;

public interface RevisionGraphLocation extends Endpoint {

    public Long getRevision();

    public BranchLocation getLocation();
}
