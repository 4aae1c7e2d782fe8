/*
 * Mutable tag-branch layout for a repository root: a trunk path plus ordered branch and tag path
 * patterns. It builds a BranchLayout matcher lazily once trunk, branches and tags are all set. All
 * four setters and reading from config clear the cached matcher, so it is rebuilt from current
 * values. It reads and writes itself through ConfigReader and ConfigWriter, writing the three path
 * settings only when the layout is complete. copy, isEqual and fromRoot give a field-wise copy,
 * field-wise equality and a default trunk/branches/tags layout.
 */
package talvatra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class TagBranchLayout implements Visitable
{
  public static TagBranchLayout copy(TagBranchLayout tagBranchLayout)
  {
    if (tagBranchLayout==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // The copy shares the root and trunk path objects, has the pattern contents placed into its
    // own lists, and starts with no cached matcher.
    final TagBranchLayout copy = create();
    copy.root = tagBranchLayout.root;
    copy.trunkPath = tagBranchLayout.trunkPath;
    CollectionUtils.replaceContents(copy.branchPatterns, tagBranchLayout.branchPatterns);
    CollectionUtils.replaceContents(copy.tagPatterns, tagBranchLayout.tagPatterns);

    if (copy==null)
    {
      throw new IllegalStateException(String.format("@NotNull method must not return null"));
    }

    return copy;
  }

  public static boolean isEqual(TagBranchLayout configLookup1, TagBranchLayout configLookup2)
  {
    // The same reference, including both null, counts as equal; exactly one null is unequal.
    if (configLookup1==configLookup2)
    {
      return true;
    }
    else if (configLookup1==null || configLookup2==null)
    {
      return false;
    }
    else
    {
      // Patterns are compared in order, so the same patterns in another order are unequal; the
      // cached matcher is not compared.
      return
          Objects.equals(configLookup1.root, configLookup2.root) &&
              Objects.equals(configLookup1.trunkPath, configLookup2.trunkPath) &&
              listsEqual(configLookup1.branchPatterns, configLookup2.branchPatterns) &&
              listsEqual(configLookup1.tagPatterns, configLookup2.tagPatterns);
    }
  }

  public static TagBranchLayout fromRoot(RepoUrl repositoryRoot)
  {
    return createLayout(repositoryRoot, "trunk", "branches", "tags");
  }

  public static TagBranchLayout create()
  {
    return new TagBranchLayout();
  }

  /**
   * Ordered lists of RepositoryPath patterns; they are final, so setters and readPatterns refill
   * them rather than replace them.
   */
  private final List branchPatterns = new ArrayList();
  private final List tagPatterns = new ArrayList();
  private RepoUrl root;
  private RepositoryPath trunkPath;
  /**
   * Built on demand by getMatcher and set to null whenever an input field changes.
   */
  private BranchLayout cachedMatcher;

  private TagBranchLayout()
  {
  }

  @Override
  public String toString()
  {
    return "(root=" + root +
        ";trunkPath=" + trunkPath +
        ";branchPathPatterns=" + branchPatterns +
        ";tagPathPatterns=" + tagPatterns + ")";
  }

  public RepoUrl getRoot()
  {
    return root;
  }

  public void setRoot(RepoUrl repositoryRoot)
  {
    if (repositoryRoot==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    root = repositoryRoot;
    // Clearing the cache makes the next getMatcher build from the new root.
    cachedMatcher = null;
  }

  public RepositoryPath getTrunkPath()
  {
    return trunkPath;
  }

  public void setTrunkPath(RepositoryPath trunkPath2)
  {
    trunkPath = trunkPath2;
    cachedMatcher = null;
  }

  public List getBranchPatterns()
  {
    return branchPatterns;
  }

  public void setBranchPatterns(List branchPathPatterns2)
  {
    CollectionUtils.replaceContents(branchPatterns, branchPathPatterns2);
    cachedMatcher = null;
  }

  public List getTagPatterns()
  {
    return tagPatterns;
  }

  public void setTagPatterns(List tagPathPatterns2)
  {
    CollectionUtils.replaceContents(tagPatterns, tagPathPatterns2);
    cachedMatcher = null;
  }

  public BranchLayout getMatcher()
  {
    // Returns null while the trunk is unset or either pattern list is empty; a null result is not
    // cached, so each call checks again.
    if (cachedMatcher==null && trunkPath!=null && branchPatterns.size()>0 && tagPatterns.size()>0)
    {
      cachedMatcher = BranchLayout.fromConfig(this);
    }

    return cachedMatcher;
  }

  public boolean isComplete()
  {
    // Uses the same test as the matcher build in getMatcher and the write condition in
    // accept(ConfigWriter).
    return trunkPath!=null && branchPatterns.size()>=1 && tagPatterns.size()>=1;
  }

  private static boolean listsEqual(List list1, List list2)
  {
    // Lists of different length are unequal at once; otherwise elements are compared pairwise with
    // Objects.equals, so null elements are allowed.
    if (list1.size()!=list2.size())
    {
      return false;
    }

    for (int i=0, ii=list1.size(); i<ii; i++)
    {
      if (!Objects.equals(list1.get(i), list2.get(i)))
      {
        return false;
      }
    }
    return true;
  }

  private static void readPatterns(ConfigReader reader, String s, String s1, List list)
      throws ConfigException
  {
    // The existing patterns, converted to strings, are passed as the default for the collection
    // key s.
    final List lookupPaths = RepositoryPaths.toPaths(
        (List)reader.getCollection(s, RepositoryPaths.toPathStrings(list))
    );

    if (lookupPaths.isEmpty())
    {
      String s3 = reader.getString(s1, null);
      RepositoryPath lookupPath = s3!=null ? RepositoryPath.fromString(s3) : null;

      if (lookupPath!=null)
      {
        lookupPaths.add(RepositoryPath.fromString(lookupPath.getPath() + "/*"));
      }
    }

    // The list is refilled in place, so it remains the same object the getters return.
    list.clear();
    list.addAll(lookupPaths);
  }

  private static TagBranchLayout createLayout(RepoUrl repositoryRoot, String s, String s2, String s3)
  {
    final TagBranchLayout layout = create();
    layout.setRoot(repositoryRoot);
    layout.setTrunkPath(RepositoryPath.fromString(s));
    layout.setBranchPatterns(Collections.singletonList(RepositoryPath.fromString(s2 + "/*")));
    layout.setTagPatterns(Collections.singletonList(RepositoryPath.fromString(s3 + "/*")));
    return layout;
  }

  @Override
  public void accept(ConfigWriter writer)
      throws ConfigException
  {
    if (writer==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // The root is written every time, the trunk and pattern settings only when all three are set,
    // so an incomplete layout saves just its root.
    SvnPropertyValues.setValue(writer, "root", root);

    if (trunkPath!=null && branchPatterns.size()>0 && tagPatterns.size()>0)
    {
      SvnPropertyValues.setPathValue(writer, "trunkPath", trunkPath);
      writer.setCollection("branchPathPatterns", RepositoryPaths.toPathStrings(branchPatterns));
      writer.setCollection("tagPathPatterns", RepositoryPaths.toPathStrings(tagPatterns));
    }
  }

  @Override
  public void accept(ConfigReader reader)
      throws ConfigException
  {
    if (reader==null)
    {
      throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
    }

    // Current field values are passed as defaults for the keys being read.
    root = SvnPropertyValues.getValue(reader, "root", root);
    trunkPath = SvnPropertyValues.getPathValue(reader, "trunkPath", trunkPath);
    readPatterns(reader, "branchPathPatterns", "branchPath", branchPatterns);
    readPatterns(reader, "tagPathPatterns", "tagPath", tagPatterns);

    // Reset after all fields are read, so the next getMatcher builds from the loaded values.
    cachedMatcher = null;
  }
}
