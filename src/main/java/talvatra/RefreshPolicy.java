/*
 * Holds two integer refresh limits, a period in days (31 by default) and a revision upper limit
 * (50 by default). It persists them through the config writer and reader visitors under their
 * field names, and converts them into a RevisionLimits value.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

public final class RefreshPolicy implements Visitable {
    private int periodDays = 31;
    private int revisionUpperLimit = 50;

    public RefreshPolicy() {
    }

    public int getPeriodDays() {
        return this.periodDays;
    }

    public void setPeriodDays(int periodDays) {
        this.periodDays = periodDays;
    }

    /**
     * Static factory that passes period first and revision limit second. Both are primitive ints,
     * so later setter calls on the settings don't reach an already created RevisionLimits.
     */
    public static RevisionLimits toPolicy(RefreshPolicy settings) {
        return new RevisionLimits(settings.periodDays, settings.revisionUpperLimit);
    }

    public int getRevisionUpperLimit() {
        return this.revisionUpperLimit;
    }

    public void setRevisionUpperLimit(int revisionUpperLimit) {
        this.revisionUpperLimit = revisionUpperLimit;
    }

    @Override
    public void accept(@NotNull ConfigWriter visitor) {
        if (visitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            visitor.setInteger("periodDays", this.periodDays);
            visitor.setInteger("revisionUpperLimit", this.revisionUpperLimit);
        }
    }

    @Override
    public void accept(@NotNull ConfigReader visitor) throws ConfigException {
        if (visitor == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The current field values are passed as the defaults for getInteger, so with no
            // config stored the defaults of 31 and 50 are what the reader falls back to.
            this.periodDays = visitor.getInteger("periodDays", this.periodDays);
            this.revisionUpperLimit = visitor.getInteger("revisionUpperLimit", this.revisionUpperLimit);
        }
    }
}
