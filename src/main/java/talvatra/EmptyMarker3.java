/*
 * Class with no fields and no behavior beyond a package-private no-argument constructor.
 */
package talvatra;

class EmptyMarker3 {
    EmptyMarker3() {
    }
}
