package talvatra;

final class CaseInsensitiveCanonicalizer extends PathCanonicalizer {

	@Override
	public RepoPath canonicalize(RepoPath path) {
		// Lower-cases the path, which folds any case difference.
		return path.toCanonical();
	}

}
