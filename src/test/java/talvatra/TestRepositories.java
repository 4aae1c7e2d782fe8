/*
 * Shared test helpers that create local file-based Subversion repositories with SVNKit and build
 * the online, non-prompting Context that command classes run in.
 */
package talvatra;

import java.io.File;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/**
 * The local repositories and the client context the tests run the program's commands with.
 */
final class TestRepositories {
    private TestRepositories() {
    }

    /**
     * A new repository in the directory, reached through file://; its URL.
     */
    static String create(File directory) throws SVNException {
        FSRepositoryFactory.setup();
        // Revision property changes are enabled and existing content is not forced over; the
        // SVNURL's string form is returned.
        return SVNRepositoryFactory.createLocalRepository(directory, true, false).toString();
    }

    /**
     * The context the command classes run in, with no prompts and online.
     */
    static Context newContext() {
        return new Context(Defaults.NONE, SvnClientConfig.create(), AuthnCallbackSource.DEFAULT, new OfflineMode(false));
    }
}
