/*
 * Check that passes whenever the scan options read as locked or dirty at test time.
 */
package talvatra;

class ScanPolicy implements Check {

    private final ChangeFlags scanOptions;

    public ScanPolicy(ChangeFlags scanOptions) {
        this.scanOptions = scanOptions;
    }

    @Override
    public boolean test() {
        return scanOptions.isLocked() || scanOptions.isDirty();
    }

}
