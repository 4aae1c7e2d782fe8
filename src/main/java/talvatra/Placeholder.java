/*
 * Empty class with no members or behavior.
 */
package talvatra;

class Placeholder {
}
