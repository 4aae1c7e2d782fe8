/*
 * Canonicalizes by returning the given path instance unchanged, so comparisons stay exact.
 */
package talvatra;

final class CaseSensitiveCanonicalizer extends PathCanonicalizer {

	@Override
	public RepositoryPath canonicalize(RepositoryPath path) {
		return path;
	}

}
