package talvatra;

/**
 * Mutable bean of page options with no validation. A new instance starts with a null mode and
 * every flag false. Page modes write the mode and the auto-commit flag in loadState, and
 * SkipPromptPage reads both back into its widgets in saveState.
 */
public class PageSettings {
    /**
     * Set to EMPTY by the disabled mode and INFINITY by the enabled mode, or to whatever depth the
     * configuration page's panel holds.
     */
    private Depth3 mode;
    private boolean autoCommit;
    private boolean required;
    private boolean readOnly;
    private boolean showHelp;
    private boolean enabled;
    private boolean dirty;
    private boolean locked;

    public Depth3 getMode() {
        return this.mode;
    }

    public boolean isAutoCommit() {
        return this.autoCommit;
    }

    public boolean isRequired() {
        return this.required;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public boolean isShowHelp() {
        return this.showHelp;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setMode(Depth3 mode) {
        this.mode = mode;
    }

    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setShowHelp(boolean showHelp) {
        this.showHelp = showHelp;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
