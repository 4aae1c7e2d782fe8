/*
 * Package-private class with no fields, methods or behavior.
 */
package talvatra;

class EmptyPlaceholder
{
}
