/*
 * Text column whose rows are ChangeFilter objects, each shown as its filter's path run through
 * PathFormatter.
 */
package talvatra;

class ResourceNameProvider extends AbstractTextColumn {
	ResourceNameProvider(RootsPage v, String s) {
		super(s);
		this.owner = v;
	}

	public String getName(ChangeFilter changefilter) {
		if(changefilter == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			String s = PathFormatter.format(changefilter.getFilter().getPath());
			return s;
		}
	}

	/**
	 * A null row throws IllegalArgumentException; a row of another type fails the cast with
	 * ClassCastException.
	 */
	@Override
	public String getText(Object obj) {
		if(obj == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] {
				"0"
			}));
		} else {
			return getName((ChangeFilter)obj);
		}
	}

	final RootsPage owner;
}
