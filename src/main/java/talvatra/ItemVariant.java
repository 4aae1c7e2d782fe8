package talvatra;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Maps a repository URL to the form under which an item's repository knows it (e.g. after a
 * relocation or through a URL alias).
 */
public interface ItemVariant {

    /**
     * @param fallBack answer the URL itself when it has no other form, instead of null
     */
    @Nullable
    RepoUrl resolve(@NotNull RepoUrl url, boolean fallBack);
}
