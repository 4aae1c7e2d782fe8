/*
 * Remote job that fetches mergeinfo for several paths at one revision and returns javahl's map
 * unchanged.
 */
package talvatra;

import java.util.Map;

import org.apache.subversion.javahl.ISVNRemote;
import org.apache.subversion.javahl.types.Mergeinfo;
import lombok.SneakyThrows;

class GetMergeinfoJob implements RemoteCall {
    /**
     * JavahlRepository.getMergeinfo fills this with relative path strings made by toPaths, or with
     * null when its caller passed null.
     */
    final Iterable urls;
    /**
     * This is primitive, so it is passed on as is, with no null-to-minus-one mapping.
     */
    final long revision;
    final Mergeinfo.Inheritance inheritance;
    final boolean includeDescendants;
    final JavahlRepository repository;

    GetMergeinfoJob(JavahlRepository repository, Iterable urls, long revision, Mergeinfo.Inheritance inheritance, boolean includeDescendants) {
        this.repository = repository;
        this.urls = urls;
        this.revision = revision;
        this.inheritance = inheritance;
        this.includeDescendants = includeDescendants;
    }

    @SneakyThrows
    @Override
    public Map call(ISVNRemote remote) {
        return remote.getMergeinfo(this.urls, this.revision, this.inheritance, this.includeDescendants);
    }

}
