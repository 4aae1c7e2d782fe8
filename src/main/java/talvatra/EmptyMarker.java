/*
 * Declares a class with no fields or methods, so instances differ only by identity.
 */
package talvatra;

class EmptyMarker {
}
