/*
 * Keeps read marks and publish-suppression deadlines for notifications, keyed by uniqueKey, and
 * persists them as an XML document through a type registry. load reads the file into an instance;
 * a corrupt or missing file yields empty settings, and corruption is also reported into
 * fileErrors. save writes the state through accept(ConfigWriter), which stores sorted keys plus
 * one long per deadline. accept(ConfigReader) rebuilds the deadlines from those entries.
 */
package talvatra;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import com.miratra.app.gui.GuiTypeRegistrar;

public final class NotificationSettings implements NotificationFilter, Visitable {
	private static final Logger2 log = Loggers.getLogger("sc.settings");

	private final Set readNotifications;
	/**
	 * Maps uniqueKey to a Long deadline that is compared with the caller's now; 0 means suppressed
	 * with no end.
	 */
	private final Map dontPublishUntil;
	private final File file;
	private final ObjectCodec settingsStore;


	@NotNull
	public static NotificationSettings load(@NotNull File file, @NotNull Set fileErrors) {
		ObjectCodec settingsStore = createStore(file);

		NotificationSettings result;

		try {
			Document document = XmlDocumentFiles.readFile(file);
			result = (NotificationSettings)XmlDocumentFiles.fromDocument(document, settingsStore, XmlDescriptionErrorHandler.getInstance());
		} catch (ConfigException e) {
			FileLoadErrorHandler.reportCorruptFile(e, file, log, fileErrors);
			result = new NotificationSettings(file, settingsStore);
		} catch (XmlLookupException e) {
			FileLoadErrorHandler.reportCorruptFile(e, file, log, fileErrors);
			result = new NotificationSettings(file, settingsStore);
		} catch (FileNotFoundException e) {
			// A missing file is only logged and is not added to fileErrors.
			FileLoadErrorHandler.logNotFound(e, file, log);
			result = new NotificationSettings(file, settingsStore);
		}

		return result;
	}

	public NotificationSettings(@NotNull File file, @NotNull ObjectCodec settingsStore) {
		readNotifications = new HashSet();
		dontPublishUntil = new HashMap();

		this.file = file;
		this.settingsStore = settingsStore;
	}

	@Override
	public void suppressUntil(@NotNull Notification notification, long suppressedUntil) {
		String uniqueKey = notification.uniqueKey();
		dontPublishUntil.put(uniqueKey, suppressedUntil);
	}

	@Override
	public boolean isPublishable(@NotNull Notification notification, long now) {
		String uniqueKey = notification.uniqueKey();
		Long dontPublishEntry = (Long)dontPublishUntil.get(uniqueKey);
		if (dontPublishEntry == null) {
			return true;
		}

		// Zero never expires: the entry stays and blocks publishing until suppressUntil overwrites
		// it.
		if (dontPublishEntry.longValue() == 0) {
			return false;
		}

		// An expired deadline is removed during the check. Example: with deadline 5000, now 5000
		// removes it and returns true, while now 4999 returns false.
		if (now >= dontPublishEntry.longValue()) {
			dontPublishUntil.remove(uniqueKey);
			return true;
		}

		return false;
	}

	@Override
	public void markRead(@NotNull Notification notification) {
		String uniqueKey = notification.uniqueKey();
		readNotifications.add(uniqueKey);
	}

	@Override
	public boolean isRead(@NotNull Notification notification) {
		String uniqueKey = notification.uniqueKey();
		return readNotifications.contains(uniqueKey);
	}

	public void save() throws IOException {
		Document document;

		try {
			document = XmlDocumentFiles.toDocument(this, "UiConfig", settingsStore);
			XmlDocumentFiles.writeFile(document, file, "UTF-8");
		} catch (ConfigException e) {
			// A ConfigException is rethrown unchecked as BugException, so only IOException reaches
			// callers.
			throw new BugException(e);
		}
	}

	@NotNull
	private static ObjectCodec createStore(final File file) {
		TypeRegistry store = new TypeRegistry();
		GuiTypeRegistrar.registerTypes(store);

		// The factory captures this file and registry, so instances created while reading save
		// back to the same file.
		store.register("NotificationSettings", NotificationSettings.class, () -> new NotificationSettings(file, store));

		return store;
	}

	/**
	 * Sorted copies give a stable order in the written file; the elements are uniqueKey strings.
	 */
	private static Collection sortedCopy(Set s) {
		ArrayList list = new ArrayList(s);
		Collections.sort(list);
		return list;
	}

	@Override
	public void accept(@NotNull ConfigWriter writer) throws ConfigException {
		Collection sorted = sortedCopy(readNotifications);
		writer.setCollection("readNotifications", sorted);

		Collection dontPublish = sortedCopy(dontPublishUntil.keySet());
		writer.setCollection("dontPublishNotifications", dontPublish);

		// Each deadline is written under its key with the prefix dontPublishUntil-; for example,
		// key abc becomes dontPublishUntil-abc.
		for (Iterator it = dontPublish.iterator(); it.hasNext();) {
			String key = (String)it.next();
			Long value = (Long)dontPublishUntil.get(key);
			if (value != null) {
				writer.setLong("dontPublishUntil-" + key, value.longValue());
			}
		}
	}

	@Override
	public void accept(@NotNull ConfigReader reader) throws ConfigException {
		// Adds to the existing read set without clearing it, whereas the deadline map is cleared
		// first.
		reader.getCollection("readNotifications", readNotifications);

		dontPublishUntil.clear();
		Set helper = new HashSet();
		reader.getCollection("dontPublishNotifications", helper);
		for (Iterator it = helper.iterator(); it.hasNext();) {
			String key = (String)it.next();
			// A missing deadline reads as 0, which isPublishable treats as never expiring.
			long date = reader.getLong("dontPublishUntil-" + key, 0);
			dontPublishUntil.put(key, Long.valueOf(date));
		}
	}

}
