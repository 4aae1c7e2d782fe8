/*
 * Action entry for one stored pair of URLs, labeled with the two repository aliases joined by " -
 * ". Running it sets the left selector to the from URL and the right selector to the to URL.
 * create returns null when either end of the pair is missing, so incomplete pairs produce no
 * entry.
 */
package talvatra;

final class RevisionPairNode extends Action2 {
  private final RepoUrl leftUrl;
  private final RepoUrl rightUrl;

  private final CompositeLocationModel leftSelector;
  private final CompositeLocationModel rightSelector;

  public static RevisionPairNode create(LocationPair commit, CompositeLocationModel leftSelector, CompositeLocationModel rightSelector, Repositories repositories) {
    RepoUrl one = commit.getFrom();
    RepoUrl two = commit.getTo();
    if (one == null || two == null) {
      return null;
    }

    return new RevisionPairNode(one, two, leftSelector, rightSelector, repositories);
  }

  private RevisionPairNode(RepoUrl urlOne, RepoUrl urlTwo, CompositeLocationModel leftSelector, CompositeLocationModel rightSelector, Repositories repositories) {
    leftUrl = urlOne;
    rightUrl = urlTwo;
    this.leftSelector = leftSelector;
    this.rightSelector = rightSelector;

    String oneAlias = Repositories.resolveAlias(urlOne, repositories);
    String twoAlias = Repositories.resolveAlias(urlTwo, repositories);

    // Example: aliases main and branch give the label "main - branch".
    setLabel(oneAlias + " - " + twoAlias);
  }

  @Override
  protected void execute() {
    leftSelector.setLocation(leftUrl);
    rightSelector.setLocation(rightUrl);
  }
}
