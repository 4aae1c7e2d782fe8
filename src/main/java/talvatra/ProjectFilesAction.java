/*
 * Subversion task that replaces a project's root files. It collects working-copy state for the
 * given file set, processes any working copies found, then stores the set as the project roots and
 * passes the recorded changes to a listener. addFileAndRun builds the new root set from the
 * current roots plus one file and hands the task to the context's executor. create takes the
 * client context, change event and settings from the ActionContext.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;

public final class ProjectFilesAction
	extends SubversionTask {

	private final RelocateListener listener;
	private final Project project;
	private final FileSet files;
	private final ProjectState changeEvent;
	private final LogSinkFactory sinkFactory;

	public static SubversionTask create(FileSet resources, 
                                        ProjectHolder projectHolder, 
                                        RelocateListener projectListener, 
                                        ActionContext context,
                                        LogSinkFactory logSinkFactory) {
		Project project = projectHolder.getProject();
		ClientContext2 clientContext = context.getClientContext();
		ProjectState changeEvent = context.getChangeEvent();

		return new ProjectFilesAction(resources, clientContext, changeEvent, project, projectListener, logSinkFactory, context.getSettings());
	}

	public static void addFileAndRun(File file, Project project, 
                                     ProjectHolder projectHolder, 
                                     RelocateListener projectListener, 
                                     ActionContext context,
                                     LogSinkFactory logSinkFactory) {
		// Copies the current roots so the project's own list is left as it is, and adds the file
		// only if absent, so adding it twice gives no duplicate.
		List addedFiles = new ArrayList(project.getRoots().getFiles());
		if (!addedFiles.contains(file)) {
			addedFiles.add(file);
		}

		SubversionTask action = create(new FileSet(addedFiles), projectHolder, projectListener, context, logSinkFactory);
		context.getExecutor().execute(action);
	}

	/**
	 * Only the client context and the dialog displayer are null-checked; the other arguments are
	 * stored as given.
	 */
	private ProjectFilesAction(FileSet resources, ClientContext2 clientContext, ProjectState changeEvent, Project project, RelocateListener projectListener, LogSinkFactory logSinkFactory, DialogDisplayer dialogDisplayer) {
		super(clientContext, dialogDisplayer);
		if (clientContext == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
		}

		if (dialogDisplayer == null) {
			throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
		}

		this.changeEvent = changeEvent;
		this.files = resources;
		this.project = project;
		this.listener = projectListener;
		this.sinkFactory = logSinkFactory;
	}

	@Override
	protected EdtRunnable execute(Context context, CommandRequest commandRequest, CancelToken progressCallback3) {
		ChangeRecorder changes = new ChangeRecorder();
		List workingCopies = new ArrayList();
		List exceptions = new ArrayList();
		// collect fills changes, workingCopies and exceptions in place; null goes in as its third
		// argument.
		changeEvent.collect(files, context, null, changes, workingCopies, exceptions);

		// Collection exceptions are only logged at debug level and do not stop the task.
		for (SubversionException exception : (List<SubversionException>) exceptions) {
			log.debug(exception);
		}

		// The processor runs only when at least one working copy was collected.
		if (workingCopies.size() > 0) {
			WorkingCopyProcessor.process(workingCopies, changeEvent, sinkFactory, getContext(), changes, commandRequest, getErrorHandler());
		}

		// Roots are replaced and the listener notified whether or not collection reported
		// exceptions; the method then returns null as its EdtRunnable.
		project.setRoots(files);
		listener.notifyStarted(changes);

		return null;
	}

}
