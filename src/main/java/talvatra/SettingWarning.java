/*
 * Pairs a setting name with a warning message; only the message has a getter, while toString shows
 * both as named values.
 */
package talvatra;

public class SettingWarning {
	private final String setting;
	private final String warningMessage;

	public SettingWarning(String setting, String warningMessage) {
		this.setting = setting;
		this.warningMessage = warningMessage;
	}

	public String getWarningMessage() {
		return warningMessage;
	}

	@Override
	public String toString() {
		return new NamedValueList().put("setting", setting).put("warningMessage", warningMessage).toString();
	}
}
