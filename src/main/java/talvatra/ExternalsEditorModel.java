/*
 * Combo control for an externals URL that also accepts relative syntax. When the base class cannot
 * parse the typed text as a URL, getUrl resolves it through the owning field's resolver. setUrl
 * shows the first form the resolver lists for a URL. A suggestion listener on the editor updates
 * the drop-down items as the user types.
 */
package talvatra;

import java.util.ArrayList;
import java.util.List;

import org.apache.subversion.javahl.SubversionException;
import org.eclipse.swt.widgets.Composite;
import lombok.SneakyThrows;

class ExternalsEditorModel extends LocationControl
{
  final ExternalsEditorField owner;
  /**
   * Editor items captured after each setFilter call; this stays null until setFilter has run.
   */
  List cachedUrls;

  ExternalsEditorModel(ExternalsEditorField owner, String labelText, Composite parent, boolean alignRight)
  {
    super(labelText, parent, alignRight);
    this.owner = owner;

    ComboTextInput edit = getEditor();
    edit.setChangeListener(new ExternalsUrlSuggestionListener(this, edit));
  }

  @Override
  public void setFilter(Repositories filter)
  {
    if (filter == null) throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", new Object[] { "0" }));
    super.setFilter(filter);
    // The snapshot is taken after the base class applies the filter, so it holds the filtered
    // items.
    this.cachedUrls = getEditor().getItems();
  }

  @SneakyThrows
  @Override
  public RepoUrl getUrl()
  {
    RepoUrl url;
    try {
      url = super.getUrl();
    }
    catch (SubversionException e) {
      // the text may be a relative external URL, so resolve it first
      String value = getEditor().getValueOrEmpty();
      // RelativeUrlProvider returns the text unchanged when it cannot resolve it, so RepoUrl.parse
      // then sees the typed text as is.
      String resolvedUrl = this.owner.urlProvider.resolveUrl(value);
      RepoUrl url2 = RepoUrl.parse(resolvedUrl);
      if (url2 == null) throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0])); return url2;
    }
    if (url == null) throw new IllegalStateException(String.format("@NotNull method must not return null", new Object[0])); return url;
  }

  @Override
  public void setUrl(RepoUrl url) {
    // A null URL clears the field through the base class without asking the resolver.
    if (url == null) {
      super.setUrl(url);
      return;
    }

    // When the resolver offers forms for this URL, the first one is shown as the editor text in
    // place of the absolute URL. With no entries, the base class sets the URL as usual.
    List possibleLocations = new ArrayList(this.owner.urlProvider.listUrls(url.getUrlString()));

    if (possibleLocations.size() > 0) {
      String firstLocation = (String)possibleLocations.get(0);
      getEditor().setValue(firstLocation);
    }
    else
      super.setUrl(url);
  }

  final ComboTextInput getEditor()
  {
    return getControl();
  }
}
