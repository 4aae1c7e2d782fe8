/*
 * Answers Subversion JavaHL authentication callbacks for usernames, passwords, SSL server trust,
 * client certificates, passphrases and SSH host keys, using the credential records in
 * profileStore. Each prompt looks up the record for its realm, creating and storing one when none
 * exists. It then answers from that record, or asks the prompter for a dialog and writes the
 * answer back. Most record access runs under RepositoryProfile.LOCK. create wraps the refresh flag
 * in an AuthnContext, so a cancelled password request sets that flag.
 */
package talvatra;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import com.miratra.talvatra.repository.ssh.ConnectionFactory;
import com.miratra.talvatra.repository.ssh.SshServerSettings;
import org.apache.subversion.javahl.callback.AuthnCallback;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SvnAuthnCallback implements AuthnCallbackSource {
	private static final Logger2 LOG = Loggers.getLogger("talvatra.repository.authentication");

	/**
	 * Read once at class load; every realm gets this username when the store says realm usernames
	 * use the system account.
	 */
	private static final String systemUserName = System.getProperty("user.name");

	private final @NotNull Repositories profileStore;
	private final @NotNull ValueConverter prompter;
	private final @NotNull ConnectionFactory sshManager;
	private final @Nullable DialogDisplayer sshContext;

	public static SvnAuthnCallback create(@NotNull Repositories profileStore, @Nullable SyncFlag refreshFlag, @Nullable DialogDisplayer sshContext, @NotNull ConnectionFactory sshManager) {
		final AuthnContext authnContext = new AuthnContext(refreshFlag);
		final AuthnPrompter prompter = new AuthnPrompter(authnContext, sshContext);

		return new SvnAuthnCallback(profileStore, prompter, sshManager, sshContext);
	}

	private SvnAuthnCallback(@NotNull Repositories profileStore, @NotNull ValueConverter prompter, @NotNull ConnectionFactory sshManager, @Nullable DialogDisplayer sshContext) {
		this.profileStore = profileStore;
		this.prompter = prompter;
		this.sshManager = sshManager;
		this.sshContext = sshContext;
	}

	@Override
	public AuthnCallback.UsernameResult promptUsername(String realm, boolean skipExisting) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("usernamePrompt (realm=" + realm + ";failed=" + skipExisting + ")");
		}

		synchronized(RepositoryProfile.LOCK) {
			if (this.profileStore.isRealmUsernamesUseSystem()) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("  ... SYSTEM_USER");
				}

				return new AuthnCallback.UsernameResult(systemUserName, false);
			} else {
				// An unknown realm gets a fresh record added to the store before prompting, so a
				// cancelled answer still leaves that record behind.
				RealmCredentials cred = this.profileStore.findRealmUsername(realm);
				if (cred == null) {
					cred = RealmCredentials.withRealm(realm);
					this.profileStore.addRealmUsername(cred);
				}

				// A stored username is reused without a dialog; only a null username triggers
				// prompter.normalize, and its answer, even null, is saved into the record.
				if (cred.getUsername() == null) {
					final String username = this.prompter.normalize(realm);
					cred.setUsername(username);
				}

				String username = cred.getUsername();

				if (LOG.isDebugEnabled()) {
					LOG.debug("  ... " + username);
				}

				return new AuthnCallback.UsernameResult(username, false);
			}
		}
	}

	@Override
	public AuthnCallback.UserPasswordResult promptUserPassword(String realm, @Nullable String rawUser, boolean skipExisting) throws CancelledException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("userPasswordPrompt (realm=" + realm + ";username=" + rawUser + ";failed=" + skipExisting + ")");
		}

		// Normalised once, so lookup, the new profile and the merge below all use the same user
		// string.
		rawUser = StringUtils.nullToEmpty(rawUser);

		synchronized(RepositoryProfile.LOCK) {
			RepositoryProfile profile = this.profileStore.findProfile(realm, rawUser);
			// A missing or not yet accepted profile goes through the creation and merge logic; an
			// accepted one takes the else branch.
			if (profile == null || !profile.isAccepted()) {
				boolean isNewProfile = false;
				// The new profile is marked accepted, so promptForCredentials shows the dialog
				// only while it has no username.
				if (profile == null) {
					profile = new RepositoryProfile(realm, this.profileStore.getPasswordCodec());
					profile.addRealmUser(rawUser);
					profile.setAccepted(true);
					isNewProfile = true;
				}

				profile.updateLastUsedTime();

				AuthnResult result = promptForCredentials(profile);
				if (LOG.isDebugEnabled()) {
					LOG.debug(" ... " + result.getDescription());
				}

				// After the prompt, the new profile may carry a username that an existing profile
				// of the realm already has. The existing profile then takes the raw user, the
				// password and the accepted state, and the new profile is never added.
				if (isNewProfile) {
					LOG.debug(" ... possibly adding new profile");

					boolean hasNew = false;
					for (RepositoryProfile other : this.profileStore.findProfilesByRealm(realm)) {
						if (Objects.equals(profile.getUsername(), other.getUsername())) {
							hasNew = true;
							LOG.debug(" ... but actually just updating existing profile");

							other.addRealmUser(rawUser);

							final MasterPasswordPolicy password = profile.getPassword();
							other.getPassword().setPassword(password.getPassword());
							// canAccess gets a new prompt only when the new profile's password
							// policy is enabled.
							if (password.isEnabled()) {
								other.getPassword().canAccess(PasswordDialogs.promptFor(this.sshContext));
							}

							other.setAccepted(true);
							other.updateLastUsedTime();
							break;
						}
					}

					if (!hasNew) {
						LOG.debug(" ... and actually adding new profile");

						this.profileStore.addProfile(profile);
					}
				}


				return (AuthnCallback.UserPasswordResult)result.getResult();
			} else {
				// skipExisting clears acceptance, so a retry after failed credentials shows the
				// dialog again, while a first request reuses the stored values.
				profile.setAccepted(!skipExisting);
				profile.updateLastUsedTime();

				AuthnResult result = promptForCredentials(profile);
				if (LOG.isDebugEnabled()) {
					LOG.debug(" ... " + result.getDescription());
				}

				return (AuthnCallback.UserPasswordResult)result.getResult();
			}
		}
	}

	@Override
	public @Nullable AuthnCallback.SSLServerTrustResult promptSslServerTrust(String realm, AuthnCallback.SSLServerCertFailures failures, AuthnCallback.SSLServerCertInfo certInfo, boolean failed) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("sslServerTrustPrompt (realm=" + realm + ";failures=" + failures + ";info=" + certInfo + ";failed=" + failed + ")");
		}

		synchronized(RepositoryProfile.LOCK) {
			// The fingerprint is formatted as colon-separated hex pairs, and the first listed
			// hostname names the server in the dialog title.
			String fingerprint = toHexFingerprint(certInfo.getFingerprint());
			List<String> issuerHostnames = certInfo.getHostnames();
			String hostname = "<unknown>";
			if (issuerHostnames != null && issuerHostnames.size() > 0) {
				hostname = issuerHostnames.get(0);
			}

			CertState certState = this.getCertState(realm);

			final String currentFingerprint = certState.getFingerprint();
			// A fingerprint matching the one stored for the realm is accepted with no dialog.
			if (Objects.equals(currentFingerprint, fingerprint)) {
				if (LOG.isDebugEnabled()) {
					LOG.debug(" ... accept permanently");
				}
				return AuthnCallback.SSLServerTrustResult.acceptPermanently();
			}

			// only a first-time certificate from an unknown CA is not treated as a change
			final boolean hasChanged = !failures.unknownCA() || currentFingerprint != null;
			String title;
			String description;

			if (hasChanged) {
				title = "Confirm server certificate change for '" + hostname + "'";
				description = "The certificate has changed and is not issued by a trusted authority. This might indicate a possible security breach. If you are not sure, contact your administrator.\n" +
						"\nNew fingerprint:\n\n" + fingerprint + "\n\n" +
						"Last confirmed fingerprint:\n\n" + currentFingerprint;
			} else {
				title = "Confirm server certificate for '" + hostname + "'";
				description = "The certificate is not issued by a trusted authority. Use the fingerprint to validate the certificate manually:\n\n"+ fingerprint;
			}

			// The title fills the realm slot and the text, wrapped at 80 columns, fills the user
			// slot of sameValue; with no display sameValue returns false, so the certificate is
			// rejected.
			boolean accept = prompter.sameValue(title, TextWrapper.wrapAt(description, 80), hasChanged);

			if (accept) {
				// Storing the fingerprint makes the next prompt for this realm with the same
				// certificate pass the match check above.
				certState.setFingerprint(fingerprint);
			}

			if (accept) {
				if (LOG.isDebugEnabled()) {
					LOG.debug(" ... accept permanently");
				}

				return AuthnCallback.SSLServerTrustResult.acceptPermanently();
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug(" ... reject");
				}

				return AuthnCallback.SSLServerTrustResult.reject();
			}
		}
	}

	@Override
	public @Nullable ClientCertificate promptClientCertificate(String realm, boolean failed) throws CancelledException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("sslClientCertPrompt (realm=" + realm + ";failed=" + failed + ")");
		}

		synchronized(RepositoryProfile.LOCK) {
			CertState certState = this.getCertState(realm);
			// A failed attempt clears acceptance, so the stored path is not offered again and the
			// certificate dialog appears instead.
			certState.setAccepted(certState.isAccepted() && !failed);
			// Runs the certificate password through the prompter first; this throws
			// CancelledException when the policy refuses the prompt.
			this.prompter.toText(certState.getClientCertificatePassword());

			File path = certState.getClientCertificate();
			if (path != null && certState.isAccepted()) {
				if (LOG.isDebugEnabled()) {
					LOG.debug(" ... " + path);
				}
				return new ClientCertificate(path, false);
			}

			// resolveKey writes the chosen path into certState itself, which is why the path is
			// read back from certState below.
			if (this.prompter.resolveKey(certState) == null) {
				return null;
			}

			certState.setAccepted(true);

			path = certState.getClientCertificate();
			if (path != null) {
				if (LOG.isDebugEnabled()) {
					LOG.debug(" ... " + path);
				}

				return new ClientCertificate(path, false);
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug(" ... " + path);
				}

				return null;
			}
		}

	}

	@Override
	public @Nullable AuthnCallback.SSLClientCertPassphraseResult promptClientCertPassphrase(String realm, boolean failed) throws CancelledException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("sslClientCertPassphrasePrompt (realm=" + realm + ";failed=" + failed + ")");
		}

		CertState certState = this.getCertState(realm);
		// The returned passphrase is read from the stored password after toText has checked it; no
		// dialog asks for it here.
		this.prompter.toText(certState.getClientCertificatePassword());

		String password = certState.getClientCertificatePassword().getPassword();
		return new AuthnCallback.SSLClientCertPassphraseResult(password, false);
	}

	@Override
	public @Nullable TunnelConfig getCredentialStore() throws IOException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("createSshCommand");
		}

		return this.sshManager.create(this, this.sshContext);
	}

	@Override
	public boolean promptServerKey(String realm, String question) {
		// With no display the key is rejected, as a certificate is.
		return this.sshContext != null && Dialogs.confirm("SSH Server", "The authenticity of host '" + realm + "' could not be established.", question, "Connect", false, this.sshContext);
	}

	/**
	 * Returns the SSH settings for the realm, creating and storing a new record on first use under
	 * the same lock as the other records.
	 */
	public @NotNull SshServerSettings getSshCredentials(@NotNull String realm) {
		SshServerSettings credentials;
		synchronized(RepositoryProfile.LOCK) {
			credentials = this.profileStore.findSshCredentials(realm);
			if (credentials == null) {
				credentials = SshServerSettings.createForServer(realm, this.profileStore.getPasswordCodec());
				this.profileStore.addSshCredentials(credentials);
			}
		}

		return credentials;
	}

	private @NotNull AuthnResult promptForCredentials(@NotNull RepositoryProfile profile) throws CancelledException {
		// The dialog runs only for an unaccepted profile or one with no username. Username and
		// password are then read from the profile, and a cancel throws CancelledException out of
		// this method.
		if (!profile.isAccepted() || profile.getUsername() == null) {
			this.prompter.resolveWith(profile, "Please enter username and password to connect to '" + profile.getRealm() + "'.");
		}

		profile.setAccepted(true);

		String username = profile.getUsername();
		String password = this.prompter.toText(profile.getPassword());
		AuthnCallback.UserPasswordResult credentials = new AuthnCallback.UserPasswordResult(username, password, false);
		// Only a short value derived from the password is logged: a hashCode of 5000 gives 5000 %
		// 4095 = 905, printed as hex 389, and results stay within 0 to ffe.
		AuthnResult result = new AuthnResult(credentials, "[user=" + username + ", pw-hash=" + Integer.toHexString(Math.abs(password.hashCode() % 4095)) + "]");

		return result;
	}

	private @NotNull CertState getCertState(@NotNull String realm) {
		final CertState certState;

		synchronized(RepositoryProfile.LOCK) {
			// New SSL records start accepted; acceptance is cleared only by a failed client
			// certificate attempt.
			CertState found = this.profileStore.findSslCredentials(realm);
			if (found == null) {
				found = CertState.create(realm, this.profileStore.getPasswordCodec());
				found.setAccepted(true);
				this.profileStore.addSslCredentials(found);
			}

			certState = found;
		}

		return certState;
	}

	/**
	 * Joins the digest bytes as two uppercase hex digits each with colons between, so bytes 0x0A
	 * and 0xFF give 0A:FF and an empty digest gives an empty string.
	 */
	private static String toHexFingerprint(byte[] digest) {
		StringBuffer buf = new StringBuffer();

		for(int i = 0; i < digest.length; ++i) {
			appendHexByte(digest[i], buf);
			if (i < digest.length - 1) {
				buf.append(":");
			}
		}

		return buf.toString();
	}

	private static void appendHexByte(byte b, StringBuffer buf) {
		char[] hex = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		// Masking with 240 before shifting keeps the sign bits out: the byte -1 gives 15 and 15,
		// printed as FF.
		int u = (b & 240) >> 4;
		int l = b & 15;
		buf.append(hex[u]);
		buf.append(hex[l]);
	}

}
