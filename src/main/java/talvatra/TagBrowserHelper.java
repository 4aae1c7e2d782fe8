/*
 * Declares no members, so it has no state or behaviour.
 */
package talvatra;

class TagBrowserHelper {
}
