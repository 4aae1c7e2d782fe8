/*
 * Canonicalizes a repository path by returning its toCanonical form.
 */
package talvatra;

final class CaseInsensitiveCanonicalizer extends PathCanonicalizer {

	@Override
	public RepositoryPath canonicalize(RepositoryPath path) {
		return path.toCanonical();
	}

}
