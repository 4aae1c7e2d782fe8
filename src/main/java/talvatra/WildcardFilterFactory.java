/*
 * Compiles typed text into a WildcardMatcher; text without * or ? is wrapped in stars, so "fix"
 * becomes "*fix*" and matches anywhere in the key.
 */
package talvatra;

import org.jetbrains.annotations.NotNull;

class WildcardFilterFactory implements MatcherSource {
	final RevisionKeyProvider owner;

	WildcardFilterFactory(RevisionKeyProvider owner) {

		this.owner = owner;
	}

	@NotNull
	@Override
	public CompiledMatcher compile(@NotNull String template) {
		if(!StringUtils.contains(template, '*') && !StringUtils.contains(template, '?')) {
			template = '*' + template + '*';
		}

		return new WildcardMatcher(template);
	}
}
