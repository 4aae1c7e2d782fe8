/*
 * Finds and reads the licence file. findExistingLicenseFile checks the fixed default directory
 * using the subclass's accepts test. getLicenseFile builds the path in a directory supplied later
 * through setDirectory. readLicense verifies a signed source against two keys and wraps the result
 * in a License. The class also tracks whether the purchase reminder has been dismissed.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public abstract class LicenseLocator {
	private final File defaultDirectory;
	private File directory;
	private boolean reminderDismissed;

	/**
	 * Style 2 is DateFormat.MEDIUM, formatted for the US locale, in one instance shared by every
	 * user of the class.
	 */
	public static final DateFormat dateFormat = DateFormat.getDateInstance(2, Locale.US);

	protected LicenseLocator(final @NotNull File object) {
		this.defaultDirectory = object;
	}

	public final void setDirectory(final File object) {
		this.directory = object;
	}

	public final File getLicenseFile() {
		// setDirectory must have been called with a non-null directory before this.
		Log2.requireNonNull(this.directory);
		return new File(this.directory, LicenseTexts2.getLicenseFileName());
	}

	public final File findExistingLicenseFile() {
		File nf = new File(this.defaultDirectory, LicenseTexts2.getLicenseFileName());
		if (this.accepts(nf)) {
			return nf;
		}
		// Returns null whenever accepts rejects the file in the default directory.
		return null;
	}

	/**
	 * True until the purchase reminder for the licence has been shown.
	 */
	public final boolean isAvailable() {
		return !this.reminderDismissed;
	}

	public final void dismiss() {
		this.reminderDismissed = true;
	}

	protected abstract boolean accepts(File file);

	public abstract boolean parseLicense(File file) throws IOException, InvalidSettingException;

	@NotNull
	protected final AuthnResult readLicense(final InputStreamSource source, final String publicKey, final String lockKey, final boolean requireSignInfo) throws IOException, SettingException {
		final FileSignature publicSignature = FileSignature.fromString(publicKey);
		final FileSignature lockSignature = FileSignature.fromString(lockKey);
		final SignatureVerifier input = new SignatureVerifier(publicSignature, lockSignature, requireSignInfo);
		final AuthnResult f = input.readSignedFile(source);
		// The verifier's status is kept next to the License, so callers can tell how verification
		// went.
		final AuthnResult r = new AuthnResult(new License((Settings2)f.getSettings()), f.getStatus());
		return r;
	}
}
