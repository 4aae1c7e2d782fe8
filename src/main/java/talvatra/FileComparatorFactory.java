/*
 * Yields a new FileCompareSettings on every create call.
 */
package talvatra;

final class FileComparatorFactory implements CreatorFunction {
    @Override
    public Visitable create() {
        return new FileCompareSettings();
    }
}
