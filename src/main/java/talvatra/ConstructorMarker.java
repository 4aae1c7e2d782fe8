/*
 * Empty marker type that selects package-visible constructors; callers pass null.
 */
package talvatra;

class ConstructorMarker {
}
