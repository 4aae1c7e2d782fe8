/*
 * Holds the arguments of an export and runs javahl's doExport. The source is converted to a URL
 * string, the target to a normalized path and the Depth3 value to javahl's form.
 */
package talvatra;

import java.io.File;

import org.apache.subversion.javahl.ClientException;
import org.apache.subversion.javahl.ISVNClient;
import org.apache.subversion.javahl.types.Revision;

class ExportOperation implements ClientOperation {

	final RepoUrl source;
	/**
	 * The destination file. Inside execute, the parameter named target is the notify listener, so
	 * the file is reached as this.target there.
	 */
	final File target;
	final Revision pegRevision;
	final Revision revision;
	final boolean overwrite;
	final boolean ignoreExternals;
	final boolean recursive;
	final Depth3 eolStyle;
	final String nativeEol;

	final SvnClientAdapter owner;

	ExportOperation(SvnClientAdapter adapter, RepoUrl source, File target,
			Revision pegRevision, Revision revision, boolean overwrite,
			boolean ignoreExternals, boolean recursive,
			Depth3 eolStyle, String nativeEol) {
		owner = adapter;
		this.source = source;
		this.target = target;
		this.pegRevision = pegRevision;
		this.revision = revision;
		this.overwrite = overwrite;
		this.ignoreExternals = ignoreExternals;
		this.recursive = recursive;
		this.eolStyle = eolStyle;
		this.nativeEol = nativeEol;
	}

	@Override
	public Long execute(ISVNClient client, ClientNotifyListener target) throws ClientException {
		// Returns doExport's long result boxed; the listener argument is not used here.
		return client.doExport(SvnClientAdapter.urlStringOf(source),
				PathNormalizer.toNormalizedPath(this.target), pegRevision, revision,
				overwrite, ignoreExternals, recursive, DepthFormatter
						.toJavahl(eolStyle), nativeEol);
	}

}
