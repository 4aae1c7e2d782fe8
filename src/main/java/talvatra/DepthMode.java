package talvatra;

/**
 * Depth of the descendants to consider when collecting directories
 * to refresh.
 */
public class DepthMode
{
    public static final DepthMode EMPTY = new DepthMode(0);

    public static final DepthMode FILES = new DepthMode(1);

    public static final DepthMode IMMEDIATES = new DepthMode(2);

    /**
     * Returns whether an entry should be included for depth mode
     * {@code smode}.
     *
     * @param smode    depth mode to check for
     * @param subentry entry to check for being necessary for {@code smode}
     * @return {@code true} iff {@code subentry} is relevant for
     *         depth mode {@code smode}
     */
    public static boolean appliesTo(DepthMode smode, NodeEntry subentry)
    {
        VersionState status = subentry.getPropStatus();
        if (status != null && status != VersionState.NORMAL)
        {
            if (status == VersionState.EXTERNAL)
                return smode == DepthMode.FILES ||
                    smode == DepthMode.IMMEDIATES;
            else if (status == VersionState.UNVERSIONED)
                return smode == DepthMode.FILES;
            else
                return false;
        }

        return true;
    }

    private final int value;

    /**
     * Private, so the three constants are the only instances and identity comparison is valid.
     */
    private DepthMode(int value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return String.valueOf(value);
    }
}
