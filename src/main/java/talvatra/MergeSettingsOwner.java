/*
 * Exposes the merge settings and merge info on top of patch settings.
 */
package talvatra;

public interface MergeSettingsOwner extends PatchSettingsProvider {
    MergeSettings2 getMergeSettings();

    LicenseType getMergeInfo();
}
