/*
 * Holds view preferences (theme, tool tips, tray nesting, directory filters, search pattern type,
 * recursion options and table background color) and persists each under its own key. Some
 * interface methods expose the same fields under other names. The theme carries a sticky change
 * flag that setTheme raises and consumeThemeChanged reads and clears, and that flag is saved and
 * loaded with the rest.
 */
package talvatra;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class ViewSettings2 implements Checkable, Visitable, ThemeSink, LayoutSource {
    private String theme;
    private boolean themeChanged;
    private boolean useViewFileFiltersForDirectories = true;
    private boolean showFileDirectoryToolTips = true;
    private boolean nestInTrayForRegularStartup = true;
    private PatternType fileSearchPatternType;
    private boolean advancedRecursionOptions;
    private boolean useBackgroundColorInFileTable;

    /**
     * Together with the field initializers, every option flag starts true and the pattern type
     * starts as PatternType.DEFAULT. The theme starts null and themeChanged starts false.
     */
    public ViewSettings2() {
        this.fileSearchPatternType = PatternType.DEFAULT;
        this.advancedRecursionOptions = true;
        this.useBackgroundColorInFileTable = true;
    }

    @Override
    public boolean isShowFileDirectoryToolTips() {
        return this.showFileDirectoryToolTips;
    }

    /**
     * isEnabled and isActive both report advancedRecursionOptions.
     */
    @Override
    public boolean isEnabled() {
        return this.advancedRecursionOptions;
    }

    @Override
    public boolean isActive() {
        return isEnabled();
    }

    @Override
    public boolean isUseBackgroundColorInFileTable() {
        return this.useBackgroundColorInFileTable;
    }

    public boolean isUseViewFileFiltersForDirectories() {
        return this.useViewFileFiltersForDirectories;
    }

    public void setUseViewFileFiltersForDirectories(boolean useViewFileFiltersForDirectories) {
        this.useViewFileFiltersForDirectories = useViewFileFiltersForDirectories;
    }

    /**
     * Returns the same field as isShowFileDirectoryToolTips.
     */
    public boolean isShowFileDirectoryTips() {
        return this.showFileDirectoryToolTips;
    }

    public void setShowFileDirectoryToolTips(boolean showFileDirectoryToolTips) {
        this.showFileDirectoryToolTips = showFileDirectoryToolTips;
    }

    public boolean isNestInTrayForRegularStartup() {
        return this.nestInTrayForRegularStartup;
    }

    public void setNestInTrayForRegularStartup(boolean nestInTrayForRegularStartup) {
        this.nestInTrayForRegularStartup = nestInTrayForRegularStartup;
    }

    public boolean isAdvancedRecursionOptions() {
        return this.advancedRecursionOptions;
    }

    public void setAdvancedRecursionOptions(boolean advancedRecursionOptions) {
        this.advancedRecursionOptions = advancedRecursionOptions;
    }

    public PatternType getFileSearchPatternType() {
        return this.fileSearchPatternType;
    }

    public void setFileSearchPatternType(@NotNull PatternType fileSearchPatternType) {
        if (fileSearchPatternType == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            this.fileSearchPatternType = fileSearchPatternType;
        }
    }

    public void setUseBackgroundColorInFileTable(boolean useBackgroundColorInFileTable) {
        this.useBackgroundColorInFileTable = useBackgroundColorInFileTable;
    }

    public String getTheme() {
        return this.theme;
    }

    public void setTheme(String theme) {
        // The |= keeps the flag raised until it is consumed. Setting null to "dark" raises it, and
        // a later "dark" to "dark" leaves it true; setting a value equal to the current one never
        // raises it on its own.
        this.themeChanged |= !Objects.equals(this.theme, theme);
        this.theme = theme;
    }

    /**
     * Returns whether the theme changed since the last call and resets the flag, so each change is
     * reported once.
     */
    public boolean consumeThemeChanged() {
        boolean result = this.themeChanged;
        this.themeChanged = false;
        return result;
    }

    @Override
    public void accept(@NotNull ConfigWriter writer) {
        if (writer == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            writer.setString("theme", this.theme);
            // The pending-change flag is persisted, so a change not yet consumed survives a save
            // and reload.
            writer.setBoolean("themeChanged", this.themeChanged);
            writer.setBoolean("advancedRecursionOptions", this.advancedRecursionOptions);
            writer.setBoolean("useViewFileFiltersForDirectories", this.useViewFileFiltersForDirectories);
            writer.setBoolean("useBackgroundColorInFileTable", this.useBackgroundColorInFileTable);
            writer.setBoolean("showFileDirectoryToolTips", this.showFileDirectoryToolTips);
            writer.setBoolean("nestInTrayForRegularStartup", this.nestInTrayForRegularStartup);
            PatternType.write(writer, "fileSearchPatternType", this.fileSearchPatternType);
        }
    }

    @Override
    public void accept(@NotNull ConfigReader reader) throws ConfigException {
        if (reader == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // The theme falls back to null when absent, unlike the other values, which keep their
            // current field values as defaults.
            this.theme = reader.getString("theme", (String) null);
            this.themeChanged = reader.getBoolean("themeChanged", this.themeChanged);
            this.advancedRecursionOptions = reader.getBoolean("advancedRecursionOptions", this.advancedRecursionOptions);
            this.useViewFileFiltersForDirectories = reader.getBoolean("useViewFileFiltersForDirectories", this.useViewFileFiltersForDirectories);
            this.useBackgroundColorInFileTable = reader.getBoolean("useBackgroundColorInFileTable", this.useBackgroundColorInFileTable);
            this.showFileDirectoryToolTips = reader.getBoolean("showFileDirectoryToolTips", this.showFileDirectoryToolTips);
            this.nestInTrayForRegularStartup = reader.getBoolean("nestInTrayForRegularStartup", this.nestInTrayForRegularStartup);
            // PatternType.read receives the current type as its fallback.
            this.fileSearchPatternType = PatternType.read(reader, "fileSearchPatternType", this.fileSearchPatternType);
        }
    }
}
