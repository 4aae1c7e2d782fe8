/*
 * Fixed set of scan reporting flags plus a filter list, all set once at construction.
 */
package talvatra;

class ScannerOptions {

    private final boolean reportAll;
    private final boolean reportIgnored;
    private final boolean reportExternals;
    /**
     * StatusScanner3 takes this as its model root, and StatusScannerFactory derives the scan
     * Policy flags from its filter kinds.
     */
    private final FilterList wcRoot;

    public ScannerOptions(boolean reportAll, boolean reportIgnored, boolean reportExternals, FilterList wcRoot) {
        this.reportAll = reportAll;
        this.reportIgnored = reportIgnored;
        this.reportExternals = reportExternals;
        this.wcRoot = wcRoot;
    }

    public boolean isReportAll() {
        return this.reportAll;
    }

    public boolean isReportIgnored() {
        return this.reportIgnored;
    }

    public boolean isReportExternals() {
        return this.reportExternals;
    }

    public FilterList getWcRoot() {
        return this.wcRoot;
    }

}
