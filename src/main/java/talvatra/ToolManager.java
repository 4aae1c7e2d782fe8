/*
 * Keeps the ordered list of external tools, loads it from and saves it to one XML file, and
 * answers which tool opens a given extension. load builds a codec whose "Tools" factory creates a
 * manager bound to the same file, then reads the file; a corrupt or absent file leaves an empty
 * manager. populate seeds platform defaults into an empty list and puts supplied tools in front,
 * so list order decides which tool findTool returns. The accept methods map the list to the
 * "tools" element.
 */
package talvatra;

import com.miratra.app.gui.TextUtils;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ToolManager implements ToolLookup, Visitable {
	@NotNull
	private static final Logger2 LOG = Loggers.getLogger("sc.tools");
	@NotNull
	private final ObservableList tools;
	/**
	 * The XML file that save writes and load reads.
	 */
	@NotNull
	private final File directory;
	@NotNull
	private final ObjectCodec store;

	/**
	 * On ConfigException or XmlLookupException the file goes to reportCorruptFile along with
	 * corruptFiles, and the empty manager built before the try is returned; a missing file is only
	 * logged. On success the result is the manager made by the store's factory, not the fallback.
	 */
	@NotNull
	public static ToolManager load(@NotNull File knownFile, @NotNull Set corruptFiles) {
		if (knownFile == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		} else if (corruptFiles == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
		} else {
			ObjectCodec store = createStore(knownFile);
			ToolManager toolManager = new ToolManager(knownFile, store);

			try {
				toolManager = (ToolManager) XmlDocumentFiles.fromDocument(XmlDocumentFiles.readFile(knownFile), store, XmlDescriptionErrorHandler.getInstance());
			} catch (ConfigException | XmlLookupException e) {
				FileLoadErrorHandler.reportCorruptFile(e, knownFile, LOG, corruptFiles);
			} catch (FileNotFoundException e) {
				FileLoadErrorHandler.logNotFound(e, knownFile, LOG);
			}

			return toolManager;
		}
	}

	private ToolManager(@NotNull File file, @NotNull ObjectCodec store) {
		if (file == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		} else if (store == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"1"}));
		} else {
			this.tools = new ObservableList();
			this.directory = file;
			this.store = store;
		}
	}

	/**
	 * Only tools flagged for Open are candidates. The first one in list order whose matches
	 * accepts the normalized text wins, so an entry inserted in front by populate shadows a later
	 * one. Returns null when none matches.
	 */
	@Nullable
	@Override
	public ExternalTool findTool(@NotNull String extension, boolean matchDirectory) {
		String textValue = TextUtils.normalize(extension);

		for (Iterator iterator = this.tools.iterator(); iterator.hasNext(); ) {
			ExternalTool next = (ExternalTool) iterator.next();
			if (next.isUseForOpen() && next.matches(textValue, matchDirectory)) {
				return next;
			}
		}

		return null;
	}

	/**
	 * Returns an iterator over an unmodifiable view, not a copy, so calling remove through it
	 * throws UnsupportedOperationException.
	 */
	@NotNull
	@Override
	public Iterator<ExternalTool> iterator() {
		final List<ExternalTool> iterator = Collections.unmodifiableList(tools);
		return iterator.iterator();
	}

	@NotNull
	public ObservableList getTools() {
		return this.tools;
	}

	@NotNull
	public CloneRunner newEditor() {
		CloneRunner editor = new CloneRunner(this, this.store);
		if (editor == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return editor;
		}
	}

	/**
	 * The root name "Tools" must stay equal to the name registered in createStore, or load cannot
	 * rebuild the manager. ConfigException is only logged, so the caller sees no error;
	 * IOException propagates.
	 */
	public void save() throws IOException {
		try {
			XmlDocumentFiles.writeFile(XmlDocumentFiles.toDocument(this, "Tools", this.store), this.directory, "UTF-8");
		} catch (ConfigException e) {
			Log2.logException(e);
		}

	}

	/**
	 * Starting from an empty list, the result order is: supplied tools, then "Open Directory" if a
	 * file starter command is set, then a separator and the platform items. "Open Directory" goes
	 * to index 0 on each call that has a command.
	 */
	public void populate(@NotNull List list, @Nullable FileStarterSettings settings, @Nullable File path) {
		if (list == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		} else {
			if (this.tools.isEmpty()) {
				this.addPlatformItems(path);
			}

			String fileStarterCommand;
			if (settings != null) {
				fileStarterCommand = settings.getFileStarter().getCommand();
				if (fileStarterCommand != null) {
					String parameters = settings.getFileStarter().getParameters().replace(FileStarterSettings.DIRECTORY_PATH.getLocalizedText(), ExternalTool.FILE_PATH_KEY.getLocalizedText());
					this.tools.add(0, ExternalTool.createWithStarter("Open Directory", fileStarterCommand, parameters, true, Boolean.FALSE));
				}
			}

			// new tools go to the front, keeping their order from the list
			int index = 0;
			Iterator iterator = list.iterator();

			while (iterator.hasNext()) {
				ExternalTool externalTool = (ExternalTool) iterator.next();
				ExternalCommand fileStarter = externalTool.getFileStarter();
				String command = fileStarter.getCommand();
				// Skips a tool whose command and parameters pair already occurs, including one
				// added earlier in this loop, so of duplicates in list only the first is kept.
				if (!this.containsItem(command, fileStarter.getParameters())) {
					// Unnamed tools are named after the command's last path segment. For example,
					// C:\Apps\Tool.EXE becomes C:/Apps/Tool.EXE, then Tool.EXE, giving "Open Tool"
					// on Windows and "Open Tool.EXE" elsewhere. A trailing slash is dropped first,
					// so /opt/app/ yields "Open app"; a command with no '/' (code 47) is used
					// whole.
					if (externalTool.getName() == null && command != null) {
						fileStarterCommand = command.replace('\\', '/');
						if (fileStarterCommand.endsWith("/")) {
							fileStarterCommand = fileStarterCommand.substring(0, fileStarterCommand.length() - 1);
						}

						int lastIndex = fileStarterCommand.lastIndexOf(47);
						if (lastIndex >= 0) {
							fileStarterCommand = fileStarterCommand.substring(lastIndex + 1, fileStarterCommand.length());
						}

						if (SystemInfo.isWindows() && fileStarterCommand.toLowerCase().endsWith(".exe")) {
							fileStarterCommand = fileStarterCommand.substring(0, fileStarterCommand.length() - ".exe".length());
						}

						externalTool.setName("Open " + fileStarterCommand);
					}

					this.tools.add(index, externalTool);
					index++;
				}
			}

		}
	}

	/**
	 * Always appends a separator, then adds entries by OS. Windows gets three Explorer and
	 * terminal entries. macOS gets a Finder reveal and a terminal entry that prefers root's
	 * Contents/MacOS/open-terminal.sh, falling back to the Terminal bundle id. Linux gets at most
	 * one file manager, plus gnome-terminal if present. Other systems get only the separator.
	 */
	private void addPlatformItems(@Nullable File root) {
		this.tools.add(ExternalTool.createSeparator());
		String terminalStarter;
		if (SystemInfo.isWindows()) {
			this.tools.add(ExternalTool.createWithStarter("Open in Explorer", "explorer.exe", "/e, " + ExternalTool.FILE_PATH_KEY.getLocalizedText(), true, Boolean.FALSE));
			this.tools.add(ExternalTool.createWithStarter("Open in Terminal", "cmd.exe", "/c start pushd " + ExternalTool.FILE_PATH_KEY.getLocalizedText(), true, Boolean.FALSE));
			this.tools.add(ExternalTool.createWithStarter("Reveal in Explorer", "explorer.exe", "/select, " + ExternalTool.FILE_PATH_KEY.getLocalizedText(), true, (Boolean) null));
		} else if (SystemInfo.isMac()) {
			this.tools.add(ExternalTool.createWithStarter("Reveal in Finder", "/usr/bin/open", "--reveal " + ExternalTool.FILE_PATH_KEY.getLocalizedText(), true, (Boolean) null));
			terminalStarter = null;
			if (root != null) {
				File terminalCommandFile = new File(root, "Contents/MacOS/open-terminal.sh");
				if (terminalCommandFile.isFile()) {
					terminalStarter = terminalCommandFile.getAbsolutePath();
				}
			}

			if (terminalStarter != null) {
				this.tools.add(ExternalTool.createWithStarter("Open in Terminal", terminalStarter, ExternalTool.FILE_PATH_KEY.getLocalizedText(), true, Boolean.FALSE));
			} else {
				this.tools.add(ExternalTool.createWithStarter("Open in Terminal", "/usr/bin/open", "-b com.apple.Terminal " + ExternalTool.FILE_PATH_KEY.getLocalizedText(), true, Boolean.FALSE));
			}
		} else if (SystemInfo.isLinux()) {
			// Short-circuit chain: Nemo is probed only when Dolphin is absent, and Nautilus only
			// when neither exists.
			if (!this.addItemIfFileExists("/usr/bin/dolphin", "Reveal in Dolphin", "--select -- " + ExternalTool.FILE_URI_KEY.getLocalizedText()) && !this.addItemIfFileExists("/usr/bin/nemo", "Reveal in Nemo", ExternalTool.FILE_URI_KEY.getLocalizedText())) {
				this.addItemIfFileExists("/usr/bin/nautilus", "Reveal in Nautilus", ExternalTool.FILE_URI_KEY.getLocalizedText());
			}

			terminalStarter = "/usr/bin/gnome-terminal";
			if (((new File("/usr/bin/gnome-terminal")).isFile())) {
				this.tools.add(ExternalTool.createWithStarter("Open Terminal", "/usr/bin/gnome-terminal", "--working-directory " + ExternalTool.FILE_PATH_KEY.getLocalizedText(), true, Boolean.FALSE));
			}
		}

	}

	/**
	 * Adds the tool only when path is an existing regular file; the boolean result lets callers
	 * stop at the first one found.
	 */
	private boolean addItemIfFileExists(@NotNull String path, @NotNull String name, @NotNull String command) {
		File cmdFile = new File(path);
		if (!cmdFile.isFile()) {
			return false;
		} else {
			this.tools.add(ExternalTool.createWithStarter(name, path, command, true, (Boolean) null));
			return true;
		}
	}

	/**
	 * True when any tool's starter has both the same command and the same parameters;
	 * Objects.equals treats two nulls as equal.
	 */
	private boolean containsItem(@Nullable String command, @Nullable String parameters) {
		Iterator iterator = this.tools.iterator();

		ExternalCommand fileStarter;
		do {
			do {
				if (!iterator.hasNext()) {
					return false;
				}

				ExternalTool tool = (ExternalTool) iterator.next();
				fileStarter = tool.getFileStarter();
			} while (!Objects.equals(fileStarter.getCommand(), command));
		} while (!Objects.equals(fileStarter.getParameters(), parameters));

		return true;
	}

	/**
	 * Registers ToolManager under "Tools" with a factory bound to file and this same store, then
	 * registers ExternalTool's types, so a document read with this store rebuilds a complete
	 * manager.
	 */
	@NotNull
	private static ObjectCodec createStore(@NotNull File file) {
		TypeRegistry store = new TypeRegistry();
		store.register("Tools", ToolManager.class, () -> new ToolManager(file, store));
		ExternalTool.registerTypes(store);
		if (store == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		} else {
			return store;
		}
	}

	/**
	 * Both accept methods use the element name "tools"; changing only one stops files written by
	 * one side from loading on the other.
	 */
	@Override
	public void accept(@NotNull ConfigWriter writer) throws ConfigException {
		if (writer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		} else {
			writer.setCollectionElements("tools", this.tools);
		}
	}

	@Override
	public void accept(@NotNull ConfigReader reader) throws ConfigException {
		if (reader == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[]{"0"}));
		} else {
			reader.getCollectionStrict("tools", this.tools);
		}
	}
}
