/*
 * Pairs a filtered resource with its revision limits as a map or set key; two keys are equal only
 * when both the location and the settings are equal. hashCode uses only the location, so keys for
 * one location with different settings share a hash but stay distinct.
 */
package talvatra;

import java.util.Objects;

public final class LocationSettingsKey {
    private final FilteredResource location;
    private final RevisionLimits settings;

    public LocationSettingsKey(FilteredResource location, RevisionLimits settings) {
        this.location = location;
        this.settings = settings;
    }

    @Override
    public String toString() {
        return this.location + " " + this.settings;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LocationSettingsKey)) {
            return false;
        }
        LocationSettingsKey other = (LocationSettingsKey) obj;
        return Objects.equals(other.location, this.location) && Objects.equals(other.settings, this.settings);
    }

    @Override
    public int hashCode() {
        // Unlike equals, this requires a non-null location.
        return this.location.hashCode();
    }

    public FilteredResource getLocation() {
        return this.location;
    }

    public RevisionLimits getSettings() {
        return this.settings;
    }
}
