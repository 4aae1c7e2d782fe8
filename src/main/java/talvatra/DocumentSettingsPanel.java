package talvatra;

public abstract class DocumentSettingsPanel {
}
