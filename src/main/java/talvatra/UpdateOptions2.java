/*
 * Mutable set of update options, built only through create because the constructor is private.
 * create(true) asks for infinite depth with externals; create(false) asks for files depth without
 * them. Both start with a null revision, no force and no depth change. UpdateOperation reads the
 * revision and the three flags.
 */
package talvatra;

public class UpdateOptions2 {
    /**
     * Null means no explicit revision; UpdateOperation then records the results as head updates.
     */
    private Long revision;
    private Depth3 depth;
    /**
     * When false, UpdateOperation drops an INFINITY depth instead of passing it to the client.
     */
    private boolean setDepth;
    private boolean force;
    private boolean includeExternals;

    /**
     * The flag drives two options at once: depth and externals.
     */
    public static UpdateOptions2 create(boolean allRecursive) {
        UpdateOptions2 updateOptions = new UpdateOptions2();
        updateOptions.setRevision((Long)null);
        updateOptions.setDepth(allRecursive ? Depth3.INFINITY : Depth3.FILES);
        updateOptions.setForce(false);
        updateOptions.setIncludeExternals(allRecursive);
        updateOptions.setSetDepth(false);
        return updateOptions;
    }

    private UpdateOptions2() {
    }

    public Long getRevision() {
        return this.revision;
    }

    public void setRevision(Long revision) {
        this.revision = revision;
    }

    public Depth3 getDepth() {
        return this.depth;
    }

    public void setDepth(Depth3 depth) {
        this.depth = depth;
    }

    public boolean isSetDepth() {
        return this.setDepth;
    }

    public void setSetDepth(boolean setDepth) {
        this.setDepth = setDepth;
    }

    public boolean isForce() {
        return this.force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isIncludeExternals() {
        return this.includeExternals;
    }

    public void setIncludeExternals(boolean includeExternals) {
        this.includeExternals = includeExternals;
    }
}
