/*
 * Empty type whose null value is passed to reach the package-visible SingleSlotTask constructor.
 */
package talvatra;

class SingleSlotMarker {
}
