/*
 * Interface supplying two long values, one named birth and one named death.
 */
package talvatra;

interface SerialSource
{
	long getBirth();

	long getDeath();
}
