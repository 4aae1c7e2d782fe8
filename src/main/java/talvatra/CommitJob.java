/*
 * Remote job that opens a commit editor on the session and hands it to an EditorCallback, which
 * drives the commit. The editor is disposed whether the driver succeeds or throws. A
 * ClientException or RuntimeException is logged through JavahlRepository.LOG and then rethrown.
 */
package talvatra;

import java.util.Map;
import java.util.Set;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNEditor;
import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.callback.CommitCallback;
import lombok.SneakyThrows;

class CommitJob implements RemoteCall {
    final Map properties;
    final CommitCallback callback;
    final Set lockTokens;
    final boolean keepLocks;
    final EditorCallback editorDriver;
    final JavahlRepository repository;

    CommitJob(JavahlRepository repository, Map properties, CommitCallback callback, Set lockTokens, boolean keepLocks, EditorCallback editorDriver) {
        this.repository = repository;
        this.properties = properties;
        this.callback = callback;
        this.lockTokens = lockTokens;
        this.keepLocks = keepLocks;
        this.editorDriver = editorDriver;
    }

    /**
     * SneakyThrows lets checked exceptions from getCommitEditor and from the driver leave call
     * without a throws clause.
     */
    @SneakyThrows
    @Override
    public Void call(ISVNRemote remote) {
        // The properties map holds the revision properties given to JavahlRepository.commit.
        ISVNEditor editor = remote.getCommitEditor(this.properties, this.callback, this.lockTokens, this.keepLocks);
        try {
            this.editorDriver.accept(editor);
        } catch (ClientException e) {
            JavahlRepository.LOG.error("Error from commit, logging and re-throwing", e);
            throw e;
        } catch (RuntimeException e) {
            JavahlRepository.LOG.error("Error from commit, logging and re-throwing", e);
            throw e;
        } finally {
            editor.dispose();
        }

        // The Void result is ignored by JavahlRepository.commit.
        return null;
    }

}
