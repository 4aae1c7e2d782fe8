/*
 * A named list of files kept in insertion order, duplicates included. getFiles returns a read-only
 * view that still reflects later addFile calls, and toString lists the name and the files.
 */
package talvatra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class NamedFileSet
{
  private final String name;
  private final List files;


  public NamedFileSet(String name)
  {
    this.files = new ArrayList();
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public void addFile(@NotNull File file)
  {
    files.add(file);
  }

  public List getFiles()
  {
    return Collections.unmodifiableList(files);
  }

  public String toString()
  {
    return new NamedValueList().put("name", name).put("files", files).toString();
  }
}
