/*
 * Supplies the checker a highlighter uses; recheck skips checking while it returns null.
 */
package talvatra;

public interface SpellCheckerSource {
   SpellCheckDictionarySource getChecker();
}
