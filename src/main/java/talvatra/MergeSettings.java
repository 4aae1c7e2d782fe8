/*
 * Wraps a compare DocumentModel as the top-level merge settings: visitors, settings writes and
 * reads all go through that nested model, which is created on first access. createModel builds a
 * CloneRunner whose registry knows both the DocumentModel types and MergeSettings.
 */
package talvatra;

public final class MergeSettings implements Callback2, Visitable {
	private DocumentModel compareSettings;

	public static CloneRunner createModel(MergeSettings result) {
		if (result == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		TypeRegistry registry = new TypeRegistry();
		register(registry);
		CloneRunner model = new CloneRunner(result, registry);
		if (model == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return model;
	}

	/**
	 * The DocumentModel types are registered before MergeSettings itself, and MergeSettings::new
	 * lets the registry create empty instances.
	 */
	public static void register(TypeRegistry registry) {
		DocumentModel.registerTypes(registry);
		registry.register("MergeSettings", MergeSettings.class, MergeSettings::new);
	}

	@Override
	public void accept(ViewControl visitor) {
		if (visitor == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		getCompareSettings().accept(visitor);
	}

	public DocumentModel getCompareSettings() {
		if (compareSettings == null) {
			compareSettings = new DocumentModel();
		}
		DocumentModel model = compareSettings;
		if (model == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return model;
	}

	@Override
	public void accept(ConfigWriter target) throws ConfigException {
		if (target == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		target.setNode("compareSettings", getCompareSettings());
	}

	@Override
	public void accept(ConfigReader source) throws ConfigException {
		if (source == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
		}
		// Takes the nested node when there is one; otherwise a new DocumentModel reads its values
		// straight from this same source, so settings stored without the compareSettings node
		// still load.
		compareSettings = (DocumentModel)source.getNode("compareSettings", null);
		if (compareSettings == null) {
			compareSettings = new DocumentModel();
			compareSettings.accept(source);
		}
	}

}
