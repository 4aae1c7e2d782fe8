/*
 * Two yes-or-no queries that the renderers ask before showing file and directory tooltips or
 * coloring table backgrounds; DEFAULT answers true to both.
 */
package talvatra;

/**
 * The view options the tree and table renderers follow.
 */
public interface ThemeSink {
    /**
     * Shows every tooltip and background colour; used until the settings are loaded.
     */
    ThemeSink DEFAULT = new ThemeSink() {
        @Override
        public boolean isShowFileDirectoryToolTips() {
            return true;
        }

        @Override
        public boolean isUseBackgroundColorInFileTable() {
            return true;
        }
    };

    boolean isShowFileDirectoryToolTips();

    boolean isUseBackgroundColorInFileTable();
}
