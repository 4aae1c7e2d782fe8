/*
 * LocationModel whose fallback base URL comes from the SettingsPanelSource.
 */
package talvatra;

import org.apache.subversion.javahl.SubversionException;

final class ProviderLocationModel extends LocationModel {
    final SettingsPanelSource provider;

    ProviderLocationModel(TextInput paramTextInput, SvnFieldContext paramSvnFieldContext, boolean paramBoolean1, DialogDisplayer paramDialogDisplayer, boolean paramBoolean2, SettingsPanelSource paramOptionsPanelSource) {
        super(paramTextInput, paramSvnFieldContext, paramBoolean1, paramDialogDisplayer, paramBoolean2);
        this.provider = paramOptionsPanelSource;
    }


    protected RepoUrl getFallbackLocation() {
        try {
            // A SubversionException is swallowed and treated as no base, so getLocation then
            // returns null instead of failing.
            return this.provider.getSettingsPanel();
        } catch (SubversionException ignored) {
        }
        return null;
    }
}
