/*
 * Holds one string. setFingerprint stores its second argument, and getFingerprint returns it
 * whatever argument is passed; both reject null arguments.
 */
package talvatra;

final class StringHolder implements StringValueHolder
{
	/**
	 * Null until setFingerprint is first called.
	 */
	private String value;

	public String getFingerprint(String normalized)
	{
		if (normalized == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		return value;
	}

	public void setFingerprint(String s, String type)
	{
		if (s == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		if (type == null)
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
		value = type;
	}
}
