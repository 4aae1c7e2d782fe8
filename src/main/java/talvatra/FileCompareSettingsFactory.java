/*
 * Yields a new FileCompareSettings2, with its starting entries, per create call.
 */
package talvatra;

final class FileCompareSettingsFactory implements CreatorFunction {
    @Override
    public Visitable create() {
        return new FileCompareSettings2();
    }
}
