/*
 * Pairs a repository node with one parsed externals definition and derives from the two where the
 * external is mounted and what it points to. getUrl joins the node's location with the
 * definition's local path. getResolvedTarget resolves the definition URL against the node's entry
 * and URL and picks a revision. getPath and isSameTarget both build on getResolvedTarget, so each
 * can throw the SubversionException raised by that resolution.
 */
package talvatra;

import java.util.Objects;

import org.apache.subversion.javahl.SubversionException;
import org.jetbrains.annotations.NotNull;

public final class ExternalInfo {
	private final RepositoryNode node;
	private final External definition;

	public ExternalInfo(@NotNull RepositoryNode node, @NotNull External definition) {
		this.node = node;
		this.definition = definition;
	}

	public RepositoryPath getUrl() {
		return RepositoryPath.join(node.getLocation(), definition.getLocalPath());
	}

	public External getDefinition() {
		return definition;
	}

	@NotNull
	public String getPath() throws SubversionException {
		return getResolvedTarget().getUrl().toDisplayString();
	}

	@NotNull
	public RepositoryTarget getResolvedTarget() throws SubversionException {
		final RepoUrl url = Externals.resolveExternal(definition.getUrl(), node.getEntry(), node.getUrl());
		// The peg revision wins; the operative revision is used only when no peg is set, and the
		// target gets a null revision when both are absent.
		Long revision = definition.getPegRevision();
		if (revision == null)
			revision = definition.getRevision();
		return RepositoryTarget.create(url, revision);
	}

	public boolean isSameTarget() throws SubversionException {
		final RepoUrl nodeUrl = node.getEntry();
		final RepoUrl resolvedUrl = getResolvedTarget().getUrl();
		// A target counts as the same only with equal scheme, host and port and a resolved path at
		// or below the node entry's path, e.g. entry /repo with target /repo/lib matches, /other
		// does not.
		return Objects.equals(nodeUrl.getScheme(), resolvedUrl.getScheme())
				&& Objects.equals(nodeUrl.getHost(), resolvedUrl.getHost())
				&& Objects.equals(nodeUrl.getPort(), resolvedUrl.getPort())
				&& RepositoryPath.fromString(nodeUrl.getPath().asString()).isAncestorOrSelf(RepositoryPath.fromString(resolvedUrl.getPath().asString()));
	}
}
