/*
 * Closed set of three stretch modes held as shared constants; the private constructor allows no
 * other instances, so modes can be compared by identity.
 */
package talvatra;

public final class StretchMode {

	public static final StretchMode NO_STRETCH = new StretchMode( "No stretch" );
	public static final StretchMode STRETCH_IF_REQUIRED = new StretchMode( "Stretch if required" );
	public static final StretchMode STRETCH_ON_RESIZE = new StretchMode( "Stretch on resize" );

	private final String label;

	private StretchMode( String label ) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
