/*
 * An empty type; ColorCache accepts one in a constructor but keeps no reference to it.
 */
package talvatra;

class Marker {
}
