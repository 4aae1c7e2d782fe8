package talvatra;

final class CaseSensitiveCanonicalizer extends PathCanonicalizer {

	@Override
	public RepoPath canonicalize(RepoPath path) {
		// Paths are already compared by exact text.
		return path;
	}

}
