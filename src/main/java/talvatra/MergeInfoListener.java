package talvatra;

import java.util.List;

/**
 * Told when the merge info of a merge source revision is known, before and after the change in
 * question.
 */
public interface MergeInfoListener {
	void handle(RepoUrl repoUrl, List newLog, RevisionInfoProvider before, RevisionInfoProvider after, MergeSource source);
}
