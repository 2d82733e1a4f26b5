package ro.dalvetec.basic.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Tests for {@link FileSystemUtil} and {@link FileSystemUtilBasic}.
 */
public class FileSystemUtilTest {

  /**
   * The folder where each test makes its files.
   */
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /**
   * A folder "data" with "f.txt" and "sub/g.txt".
   */
  private File data;

  /**
   * Makes the "data" folder.
   * 
   * @throws IOException If the files cannot be written.
   */
  @Before
  public void setUp() throws IOException {
    data = temp.newFolder("data");
    write(new File(data, "f.txt"), "f");
    write(new File(data, "sub/g.txt"), "g");
  }

  /**
   * @param file The file to write, its folder is created.
   * @param content The content.
   * @throws IOException If the file cannot be written.
   */
  private static void write(File file, String content) throws IOException {
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * @param file The file.
   * @return The content of the file.
   * @throws IOException If the file cannot be read.
   */
  private static String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  /**
   * A file name proposed from a URL has no password.
   */
  @Test
  public void proposeValidFileName() {
    assertEquals("http_john_host_a_b.xml",
        FileSystemUtil.proposeValidFileName("http://john:secret@host/a b.xml"));
    assertEquals("a_b_c", FileSystemUtil.proposeValidFileName("a b/c"));
  }

  /**
   * Names, extensions and relative paths.
   */
  @Test
  public void namesAndPaths() {
    assertEquals("../c/d.xml", FileSystemUtilBasic.getRelativePath("/a/b/", "/a/c/d.xml", '/'));
    assertEquals("/x/y.xml", FileSystemUtilBasic.getRelativePath("/a/b/", "/x/y.xml", '/'));
    assertEquals("", FileSystemUtilBasic.getRelativePath("/a/b", "/a/b", '/'));
    String base = File.separator + "a" + File.separator;
    assertEquals("c.xml", FileSystemUtilBasic.getRelativePath(base, base + "c.xml"));

    assertEquals("c.xml", FileSystemUtil.getName("http://host/a/b/c.xml"));
    assertEquals("c.xml", FileSystemUtil.getName("c.xml"));
    assertEquals("", FileSystemUtilBasic.getExtension("dir.v2/file"));
    assertEquals("a.xml", FileSystemUtil.replaceExtension("a.txt", "xml"));
    assertEquals("a.xml", FileSystemUtil.replaceExtension("a.", "xml"));
    assertEquals("a.xml", FileSystemUtil.replaceExtension("a", "xml"));
  }

  /**
   * Zip with and without the folder as root, unzip, folders listed first.
   * 
   * @throws Exception If zipping fails.
   */
  @Test
  public void zipAndUnzip() throws Exception {
    File zip = new File(temp.getRoot(), "withRoot.zip");
    FileSystemUtil.zip(zip, data, null, true, true);
    File out = temp.newFolder("out");
    assertEquals(Arrays.asList(new File(out, "data")), FileSystemUtil.unzip(zip, out, null));
    assertEquals("g", read(new File(out, "data/sub/g.txt")));

    zip = new File(temp.getRoot(), "noRoot.zip");
    FileSystemUtil.zip(zip, data, null, true, false);
    out = temp.newFolder("out2");
    assertEquals(Arrays.asList(new File(out, "sub"), new File(out, "f.txt")),
        FileSystemUtil.unzip(zip, out, null));
    assertEquals("f", read(new File(out, "f.txt")));
    assertEquals("g", read(new File(out, "sub/g.txt")));
  }

  /**
   * An entry that points outside the target folder is refused.
   * 
   * @throws Exception If the archive cannot be written.
   */
  @Test
  public void unzipRefusesEntryOutsideTarget() throws Exception {
    File zip = new File(temp.getRoot(), "evil.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      out.putNextEntry(new ZipEntry("../evil.txt"));
      out.write('e');
    }
    File target = temp.newFolder("target");
    try {
      FileSystemUtil.unzip(zip, target, null);
      fail("The entry is outside the target folder");
    } catch (IOException e) {
      assertFalse(new File(temp.getRoot(), "evil.txt").exists());
    }
  }

  /**
   * Folders copied through a filter, recursively or not; a file keeps content and time.
   * 
   * @throws Exception If copying fails.
   */
  @Test
  public void copy() throws Exception {
    write(new File(data, "x.tmp"), "x");
    File copy = new File(temp.getRoot(), "copy");
    FileSystemUtil.copyDir(data, copy, true, false, f -> !f.getName().endsWith(".tmp"));
    assertEquals("g", read(new File(copy, "sub/g.txt")));
    assertFalse(new File(copy, "x.tmp").exists());

    File flat = new File(temp.getRoot(), "flat");
    FileSystemUtil.copyDir(data, flat, false, false);
    assertTrue(new File(flat, "x.tmp").exists());
    assertFalse(new File(flat, "sub").exists());

    File source = new File(data, "f.txt");
    source.setLastModified(1000000000000L);
    File target = new File(temp.getRoot(), "new/parent/f.txt");
    FileSystemUtil.copyFile(source, target, false);
    assertEquals("f", read(target));
    assertEquals(source.lastModified(), target.lastModified());
  }

  /**
   * A file is renamed in its folder, moved to another one, never over an existing file.
   * 
   * @throws Exception If the files cannot be written.
   */
  @Test
  public void renameFileTo() throws Exception {
    File source = new File(data, "f.txt");
    File renamed = new File(data, "renamed.txt");
    assertTrue(FileSystemUtil.renameFileTo(source, renamed));
    assertFalse(source.exists());
    File moved = new File(data, "sub/moved.txt");
    assertTrue(FileSystemUtil.renameFileTo(renamed, moved));
    assertEquals("f", read(moved));

    assertFalse(FileSystemUtil.renameFileTo(moved, new File(data, "sub/g.txt")));
    assertEquals("g", read(new File(data, "sub/g.txt")));
    assertTrue(moved.exists());
  }

  /**
   * A folder tree is deleted; a missing file is no error.
   */
  @Test
  public void deleteRecursivelly() {
    FileSystemUtil.deleteRecursivelly(data);
    assertFalse(data.exists());
    FileSystemUtil.deleteRecursivelly(data);
  }

  /**
   * Files found by name, filter and extension, and listed.
   * 
   * @throws Exception If the files cannot be written.
   */
  @Test
  public void findAndList() throws Exception {
    File dita = new File(data, "sub/b.dita");
    write(dita, "b");
    File g = new File(data, "sub/g.txt");
    assertEquals(g, FileSystemUtil.findFile(data, "g.txt", null));
    assertEquals(dita, FileSystemUtil.findFile(data, null, f -> f.getName().endsWith(".dita")));
    assertNull(FileSystemUtil.findFile(data, "missing.txt", null));
    assertEquals(dita, FileSystemUtil.findFileByExtension(data, "dita"));
    assertNull(FileSystemUtil.findFileByExtension(data, "xml"));

    List<File> files = new ArrayList<File>();
    FileSystemUtil.listRecursively(new File[] {data}, false, null, files);
    assertEquals(3, files.size());
    assertTrue(files.contains(dita));
    files.clear();
    FileSystemUtil.listRecursively(new File[] {data}, true, null, files);
    assertEquals(5, files.size());
    assertTrue(files.contains(new File(data, "sub")));
  }

  /**
   * Ancestry of files.
   */
  @Test
  public void ancestors() {
    File g = new File(data, "sub/g.txt");
    assertTrue(FileSystemUtil.isAncestor(data, g));
    assertFalse(FileSystemUtil.isAncestor(new File(data, "sub"), new File(data, "f.txt")));
    assertEquals(data,
        FileSystemUtil.getCommonAncestor(new File(data, "a/x.txt"), new File(data, "b/y.txt")));
  }

  /**
   * The name of a duplicated file.
   * 
   * @throws Exception If the files cannot be written.
   */
  @Test
  public void duplicateDestinationFile() throws Exception {
    File source = new File(data, "a.tar.gz");
    write(source, "a");
    File copy = FileSystemUtil.getDuplicateDestinationFile(source, source);
    assertEquals(new File(data, "a.tar - Copy.gz"), copy);
    write(copy, "a");
    assertEquals(new File(data, "a.tar - Copy (2).gz"),
        FileSystemUtil.getDuplicateDestinationFile(source, source));
    File other = new File(data, "f.txt");
    assertEquals(other, FileSystemUtil.getDuplicateDestinationFile(source, other));
  }

  /**
   * Sizes in KB, MB and GB, also past 1024 GB.
   */
  @Test
  public void fileSize() {
    char separator = new DecimalFormatSymbols().getDecimalSeparator();
    assertEquals("0 KB", FileSystemUtil.getFileSize(0));
    assertEquals("1 KB", FileSystemUtil.getFileSize(500));
    assertEquals("2 KB", FileSystemUtil.getFileSize(2048));
    assertEquals("3" + separator + "34 MB", FileSystemUtil.getFileSize(3500000));
    assertEquals("3072 GB", FileSystemUtil.getFileSize(3L << 40));
    assertEquals("", FileSystemUtil.getFileSize(-1));
  }

  /**
   * Write checks leave files as they were.
   * 
   * @throws Exception If the files cannot be written.
   */
  @Test
  public void writeChecks() throws Exception {
    File newFile = new File(data, "new.txt");
    assertTrue(FileSystemUtil.canWrite(newFile));
    assertFalse(newFile.exists());
    File existing = new File(data, "f.txt");
    existing.setLastModified(1000000000000L);
    assertTrue(FileSystemUtil.canWrite(existing));
    assertEquals("f", read(existing));
    assertEquals(1000000000000L, existing.lastModified());

    assertTrue(FileSystemUtil.canWriteInDir(new File(data, "not/yet")));
    assertTrue(FileSystemUtil.canCreateAndRename(data));
    assertFalse(FileSystemUtil.canCreateAndRename(new File(data, "missing")));
    assertEquals(2, data.list().length);
  }

  /**
   * On Linux the temporary folder is per user.
   */
  @Test
  public void oxygenTempDirectory() {
    Assume.assumeTrue(PlatformDetector.isLinux());
    assertEquals(new File(System.getProperty("java.io.tmpdir"),
        "OxygenXMLTemp-" + System.getProperty("user.name")),
        FileSystemUtil.getOxygenTempDirectory());
  }
}
