/*
 * Empty type whose null value is passed to reach the package-visible QueuedTask2 constructor.
 */
package talvatra;

class QueueMarker {
}
