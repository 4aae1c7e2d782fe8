// Stand-in for JavaHL's native remote session factory: SVNKit ships RemoteFactory, but its
// openRemoteSession is native-only. This subclass opens the session through SVNKit's own repository
// access instead and returns an SvnKitRemoteSession, which hands each call on to SVNKit.
package talvatra.remote;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNConfig;
import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.callback.AuthnCallback;
import org.apache.subversion.javahl.callback.ConfigEvent;
import org.apache.subversion.javahl.callback.ProgressCallback;
import org.apache.subversion.javahl.remote.RemoteFactory;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.internal.wc.DefaultSVNOptions;
import org.tmatesoft.svn.core.internal.wc.SVNErrorManager;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.javahl17.JavaHLConfigCategory;
import org.tmatesoft.svn.core.wc.SVNWCUtil;
import org.tmatesoft.svn.util.SVNLogType;

/**
 * The prompt, the progress callback and the configuration handler set on the factory are kept for
 * the sessions it opens: the prompt answers SVNKit's requests for credentials (not needed for
 * file://), the progress callback is called at SVNKit's cancel checks, and the configuration
 * handler sees the Subversion configuration when SVNKit loads it, e.g. to pick an svn+ssh tunnel.
 * The retry count is not used; SVNKit follows redirects itself.
 */
public class SvnKitRemoteFactory extends RemoteFactory {

    static {
        DAVRepositoryFactory.setup();
        SVNRepositoryFactoryImpl.setup();
        FSRepositoryFactory.setup();
    }

    private AuthnCallback prompt;
    private ProgressCallback progress;
    private ConfigEvent configHandler;
    private String configDirectory;

    @Override
    public void setPrompt(AuthnCallback prompt) {
        super.setPrompt(prompt);
        this.prompt = prompt;
    }

    @Override
    public void setProgressCallback(ProgressCallback progress) {
        super.setProgressCallback(progress);
        this.progress = progress;
    }

    @Override
    public void setConfigDirectory(String configDirectory) {
        super.setConfigDirectory(configDirectory);
        this.configDirectory = configDirectory;
    }

    @Override
    public void setConfigEventHandler(ConfigEvent configHandler) {
        super.setConfigEventHandler(configHandler);
        this.configHandler = configHandler;
    }

    @Override
    public ISVNRemote openRemoteSession(String url) throws ClientException {
        return open(url, null);
    }

    @Override
    public ISVNRemote openRemoteSession(String url, int retryAttempts) throws ClientException {
        return open(url, null);
    }

    @Override
    public ISVNRemote openRemoteSession(String url, String reposUUID) throws ClientException {
        return open(url, reposUUID);
    }

    @Override
    public ISVNRemote openRemoteSession(String url, String reposUUID, int retryAttempts) throws ClientException {
        return open(url, reposUUID);
    }

    /**
     * Contacts the repository, as the native session does when it opens, so that a wrong URL or
     * missing credentials fail here.
     */
    private ISVNRemote open(String url, String reposUUID) throws ClientException {
        try {
            SVNURL location = SVNURL.parseURIEncoded(url);
            SVNRepository repository = SVNRepositoryFactory.create(location);
            DefaultSVNOptions options = configDirectory != null ? SVNWCUtil.createDefaultOptions(new java.io.File(configDirectory), true)
                    : SVNWCUtil.createDefaultOptions(true);
            final ConfigEvent handler = configHandler;
            if (handler != null) {
                options.setConfigEventHandler((config, servers) -> handler.onLoad(new ISVNConfig() {
                    public Category config() {
                        return config == null ? null : new JavaHLConfigCategory(config);
                    }

                    public Category servers() {
                        return servers == null ? null : new JavaHLConfigCategory(servers);
                    }
                }));
            }
            repository.setTunnelProvider(options);
            if (!"file".equals(location.getProtocol())) {
                ISVNAuthenticationManager authentication = configDirectory != null ? SVNWCUtil.createDefaultAuthenticationManager(new java.io.File(configDirectory))
                        : SVNWCUtil.createDefaultAuthenticationManager();
                if (prompt != null) {
                    authentication.setAuthenticationProvider(new PromptAuthenticationProvider(prompt));
                }
                repository.setAuthenticationManager(authentication);
            }
            SvnKitRemoteSession session = new SvnKitRemoteSession(repository, progress);
            repository.testConnection();
            // A UUID passed to openRemoteSession is checked only after testConnection has
            // connected. On a mismatch, the session is closed before the RA_UUID_MISMATCH error is
            // raised and turned into a ClientException, so the caller gets no session to dispose.
            if (reposUUID != null && !reposUUID.equals(repository.getRepositoryUUID(true))) {
                repository.closeSession();
                SVNErrorManager.error(SVNErrorMessage.create(SVNErrorCode.RA_UUID_MISMATCH,
                        "Repository UUID ''{0}'' doesn''t match expected UUID ''{1}''", new Object[]{repository.getRepositoryUUID(false), reposUUID}),
                        SVNLogType.NETWORK);
            }
            return session;
        } catch (SVNException e) {
            throw SvnKitRemoteSession.toClientException(e);
        }
    }
}
