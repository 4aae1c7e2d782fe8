/*
 * Empty class declaring no fields, methods or supertype beyond Object.
 */
package talvatra;

class Marker2 {
}
