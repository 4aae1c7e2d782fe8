/*
 * Builds a new source panel for each request, choosing the panel type by whether the status cache
 * is enabled.
 */
package talvatra;

public class SourcePanelFactory {
	private final SvnFieldContext context;
	private final TagBrowserSource settings;
	private final DialogDisplayer clientFactory;
	
	public SourcePanelFactory( SvnFieldContext context,  TagBrowserSource settings,  DialogDisplayer clientFactory) {
		
		this.context = context;
		this.settings = settings;
		this.clientFactory = clientFactory;
	}
	
	public  AbstractSourcePanel createPanel(
	
		String caption,
		
		 String illegalUrlDescription,
		boolean allowLocalFiles,
		boolean allowOnlyLocalFiles
	) {
		// With the cache disabled, a RevisionSelectionEditor is built, and illegalUrlDescription
		// and allowOnlyLocalFiles are not passed on.
		if (!context.getStatusCache().isEnabled()) {
			
			return new RevisionSelectionEditor(caption,  clientFactory, context, allowLocalFiles);
		}
		
		// Otherwise the trunk/branch/tag panel receives every argument plus the tag browser
		// settings.
		return new TrunkBranchTagPanel(
			caption, 
			illegalUrlDescription,
			
			context,
			settings,
			clientFactory,
			
			allowLocalFiles,
			allowOnlyLocalFiles
		);
	}
}
