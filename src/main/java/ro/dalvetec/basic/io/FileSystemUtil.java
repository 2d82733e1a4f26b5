package ro.dalvetec.basic.io;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;

/**
 * System file access helper methods.
 * 
 */
@SkipObfuscate(classes=SkipLevel.NOT_SPECIFIED, fields=SkipLevel.NOT_SPECIFIED, methods=SkipLevel.PUBLIC)
public class FileSystemUtil extends FileSystemUtilBasic {

  /**
   * Pattern that matches all the characters that are not allowed in a path.
   */
  private static final String ILLEGAL_PATH_CHARS = "[^A-Za-z0-9.]";
  /**
   * Buffer size for zip operations.
   */
  private static final int BUFFER_SIZE = 2000;
 
  /**
   * 
   * @param name The name from which to build a file name.
   * @return The suggested valid file name. <code>null</code> if the given name is <code>null</code>.
   */
  public static String proposeValidFileName(String name) {
    String toReturn = null;
    if (name != null) {
      // Remove any passwords that may be in the URL, userInfo part
      toReturn = URLUtil.filterPasswords(name);
      // Every character other than ASCII letters, digits and dots becomes "_". The next line then
      // collapses runs of "_", so "a b/c" gives "a_b_c".
      toReturn = toReturn.replaceAll(ILLEGAL_PATH_CHARS, "_");
      toReturn = toReturn.replaceAll( "_+"  , "_");
    }
    return toReturn;
  }
    
  /**
   * Returns the resource name of a local file or an URL.
   * 
   * @param name The URL.
   * 
   * @return The resource name.
   */
  public static String getName(String name) {
    String resourceName = "";

    if (name != null) {
      int lastFileSeparatorIdx = name.lastIndexOf(File.separatorChar);
      int lastURLSeparatorIdx = name.lastIndexOf('/');
      // Taking the larger index handles both local separators and URL slashes. When neither is
      // present the index is -1, and the whole string is returned.
      int lastIndex = lastFileSeparatorIdx > lastURLSeparatorIdx 
                      ? lastFileSeparatorIdx 
                      :  lastURLSeparatorIdx;
      resourceName = name.substring(lastIndex + 1);
    }
    return resourceName;
  }

  /**
   * Delete files recursively (empty the directory and delete it).
   * 
   * @param file The file/directory to be deleted.
   */
  public static void deleteRecursivelly(File file) {
    if(!file.exists()){
      return;
    }
    
    // Children are deleted first, because a non-empty directory cannot be deleted. Delete failures
    // are ignored, so some content may remain.
    if(file.isDirectory()){
      File[] files = file.listFiles();
      if(files != null){
        for (int i = 0; i < files.length ; i++) {
          deleteRecursivelly(files[i]);
        }
      }
      file.delete();
    }else{
      file.delete();
    }
  }
     
  /**
   * Creates the zip file using the given files.
   * 
   * @param zipFile Zip file.
   * @param dir2Zip The directory to zip.
   * @param fileFilter The file filter.
   * @param recursive true if we must zip also the files from the subdirs.
   * @param useDirNameAsArchiveRoot <code>true</code> to put the content in the archive under a folder
   * with the name of the zipped directory.
   * @throws Exception Problems during compression.
   */
  @SuppressWarnings("ResultOfMethodCallIgnored")
  public static void zip(File zipFile, File dir2Zip,
      FileFilter fileFilter, boolean recursive, boolean useDirNameAsArchiveRoot) throws Exception {
    
    FileOutputStream fos = new FileOutputStream(zipFile);
    ZipOutputStream out = new ZipOutputStream(
        fos, Charset.forName("UTF8"));
    
    long timestamp = -1;
    Exception error = null;
    try {
      // With an empty prefix, the directory's contents sit at the archive root and no folder entry
      // is written for dir2Zip itself.
      timestamp = addDir(dir2Zip, out, fileFilter, useDirNameAsArchiveRoot ? dir2Zip.getName() : "" , recursive);
    } catch (IOException e){
      // Rethrow the exception
      error = e;
    } finally {
      // Make sure out stream is closed
      try {
        out.close();
      } catch (IOException ex) {
        // A close failure is reported only when no earlier error happened, so the first cause of
        // the failure is kept.
        if (error == null) {
          error = ex;
        }
      }
      if (error != null) {
        throw error;
      }
    }

    // Set the original updated time
    if (timestamp != -1) {
      zipFile.setLastModified(timestamp);
    }
  }
  
  /**
   * Add files recursive from the given directory to the zip file.
   * Returns the biggest last modified time of the directory and the added files.
   * 
   * @param dir The directory to add.
   * @param out The zip stream.
   * @param fileFilter The file filter.
   * @param prefix The path of the directory inside the archive, empty for the archive root.
   * @param recursive true if we must add also the files from the subdirs.
   */
  private static long addDir(File dir, ZipOutputStream out,
      FileFilter fileFilter, String prefix, boolean recursive) throws IOException {
    
    long timestamp = dir.lastModified();
    byte[] tmpBuf = new byte[1024];

    if (prefix.length() > 0) {
      // The entry name is always prefix plus "/". The trailing slash is what marks a zip entry as
      // a directory.
      String dirName = prefix + "/";
      out.putNextEntry(new ZipEntry(dirName));
    }

    // listFiles returns null when dir is not a readable directory. In that case the loop below
    // throws a NullPointerException.
    File[] files = dir.listFiles(fileFilter);

    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        if(recursive){
          String localPrefix = null;
          if(prefix.length() == 0){
            localPrefix = files[i].getName();
          }else{
            localPrefix = prefix + "/" + files[i].getName();
          }
          // The subdirectory timestamp is taken from all nested files, so the result is the newest
          // time anywhere in the tree.
          timestamp = Math.max(timestamp, addDir(files[i], out, fileFilter, localPrefix, recursive));
        }
      }else{
        FileInputStream in = new FileInputStream(files[i].getAbsolutePath());
        try {
          String entryName = files[i].getName();
          if(prefix.length() > 0){
            entryName = prefix + "/" + entryName;
          }
          out.putNextEntry(new ZipEntry(entryName));

          int len;
          while ((len = in.read(tmpBuf)) > 0) {
            out.write(tmpBuf, 0, len);
          }

          out.closeEntry();
        } finally {
          in.close();
        }

        // Remember the last updated time
        timestamp = Math.max(timestamp, files[i].lastModified());
      }
    }
    
    return timestamp;
  }
  
  /**
   * Unzips the file and returns a list of the top level extracted files.
   * 
   * @param zippedFile Zipped file.
   * @param destinationDirectory Destination directory for the uncompressed file.
   * @param fileFilter The file filter.
   * @return The list off the top level extracted files.
   * @throws IOException
   */
  public static List<File> unzip(File zippedFile, File destinationDirectory,
          FileFilter fileFilter) throws IOException {
    ZipInputStream zipInputStream = null;

    try {
      // Directories sort before files, and each group is in path order. The set also drops the
      // same root reported by many entries, so every top-level item appears once.
      Set<File> topLevel = new TreeSet<File>(new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
          if (o1.isDirectory() == o2.isDirectory()) {
            return o1.compareTo(o2);
          } else if(o1.isDirectory()) {
            return -1;
          }
          return 1;
        }
      });
      
      zipInputStream = new ZipInputStream(new FileInputStream(zippedFile), Charset.forName("UTF8"));

      ZipEntry entry = null;
      while ((entry = zipInputStream.getNextEntry()) != null) {
        if (entry.isDirectory()) {
          File newDir = newEntryFile(destinationDirectory, entry.getName());
          if (fileFilter == null || fileFilter.accept(newDir)) {
            newDir.mkdirs();
            File root = getRoot(destinationDirectory, newDir);
            if (root != null)  {
              topLevel.add(root);
            }
          }
        } else {
          File destFile = newEntryFile(destinationDirectory, entry.getName());
          if (fileFilter == null || fileFilter.accept(destFile)) {
            // Archives may omit directory entries. Creating the parents here keeps the file output
            // stream from failing on a missing folder.
            destFile.getParentFile().mkdirs();
            BufferedOutputStream bos = new BufferedOutputStream (
                    new FileOutputStream(destFile), BUFFER_SIZE );
            try {
              byte[] buff = new byte [BUFFER_SIZE];
              int count;
              // Reading from the ZipInputStream returns -1 at the end of the current entry, not
              // the end of the archive, so this loop copies exactly one entry.
              while ((count = zipInputStream.read(buff)) != -1) {
                bos.write(buff, 0, count);
              }
            } finally {
              bos.close();
            }
            File root = getRoot(destinationDirectory, destFile);
            if (root != null)  {
              topLevel.add(root);
            }
          }
        }
      }
      return new ArrayList<File>(topLevel);
    } catch (RuntimeException | IOException ex) {
      throw new IOException("Problem unzipping " + zippedFile, ex);
    } finally {
      if (zipInputStream != null) {
        try {
          zipInputStream.close();
        } catch (IOException ex) {
          // ignore
        }
      }
    }
  }
  
  /**
   * Builds the file for an archive entry, making sure it is located inside the destination directory.
   * 
   * @param destinationDirectory The destination directory used for uncompressing an archive.
   * @param entryName The archive entry name.
   * @return The file for the archive entry.
   * @throws IOException If the entry would be placed outside the destination directory.
   */
  private static File newEntryFile(File destinationDirectory, String entryName) throws IOException {
    File file = new File(destinationDirectory, entryName);
    String destPath = destinationDirectory.getCanonicalPath();
    // Resolving the entry path can itself throw IOException. That error and the one thrown below
    // are both wrapped by unzip.
    String filePath = file.getCanonicalPath();
    String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
    // The separator is appended before the prefix check, so a sibling such as "/tmp/out2" is not
    // taken as lying inside "/tmp/out". Canonical paths resolve ".." segments and symbolic links,
    // so an entry like "../x" fails this check.
    if (!filePath.equals(destPath) && !filePath.startsWith(destPrefix)) {
      throw new IOException("Archive entry is outside of the target folder: " + entryName);
    }
    return file;
  }
  
  /**
   * Get the archive entry root file.
   * 
   * @param destinationDir The destination directory used for uncompressing an archive.
   * @param archiveEntryFile The archive entry file.
   * @return The root file.
   */
  private static File getRoot (File destinationDir, File archiveEntryFile) {
    File rootDir = null;
    File candidate = archiveEntryFile;
    // Walks up the parents until it reaches the direct child of the destination directory. This
    // relies on File.equals, so the destination must be given in the same form used to build the
    // entry files.
    while (candidate != null && !destinationDir.equals(candidate.getParentFile())) {
      candidate = candidate.getParentFile();
    }
    // When the loop ran out of parents without meeting the destination, candidate is null and the
    // method returns null, so the entry adds no root.
    if (candidate != null && destinationDir.equals(candidate.getParentFile())) {
      rootDir = candidate;
    }
    return rootDir;
  }
  
  /**
   * Replace the current extension from the file with the given extension and return the new file name.
   * 
   * @param name The original file name.
   * @param newExtension The new extension. Don't put the <code>dot or .</code> before the extension.
   * 
   * @return The file name with the new extension.
   */
  public static String replaceExtension(String name, String newExtension) {
    String existingExtension = getExtension(name);

    // An equal extension leaves the name unchanged. For example, "a.xml" with "xml" stays "a.xml",
    // while "a.txt" with "xml" gives "a.xml".
    if (!newExtension.equals(existingExtension)) {
      if (existingExtension.length() > 0) {
        name = name.substring(0, name.length()
            - existingExtension.length())
            + newExtension;
      } else {
        // The name has no extension
        if (name.endsWith(".")) {
          name += newExtension;
        } else {
          name = name + "." + newExtension;
        }
      }
    }

    return name;
  }

  /**
   * Size unit labels for KB, MB and GB.
   */
  private static final String[] SIZE_UNIT = {" KB", " MB", " GB"};
  /**
   * Logger for logging.
   */
  private static final Logger logger = Logger.getLogger(FileSystemUtil.class.getName());
  /**
   * Suffix for the duplicated file.
   */
  public static final String COPY_NAME_SUFFIX = " - Copy";

  /**
   * Find first the file with the specified name in the current directory hierarchy.
   * 
   * @param currentFile Current directory of file to search.
   * @param fileName The file name.
   * @param patternFileFilter fileFilter Used for files with partial names (e.g. any file with the .dita extension).
   * @return The File object found, <code>null</code> otherwise. 
   */
  public static File findFile(File currentFile, String fileName, FileFilter patternFileFilter) {
    if (currentFile.isDirectory()) {
      File[] files = currentFile.listFiles();
      if(files != null){
        for (int i = 0; i < files.length; i++) {
          File found = findFile(files[i], fileName, patternFileFilter);
          if(found != null){
            return found;
          }
        }
      }
    } else {
      // A matching name takes priority, and the filter is only consulted as a second check. The
      // search is depth-first and stops at the first hit in listing order.
      if (fileName != null && Equaler.verifyEquals(currentFile.getName(), fileName)) {
        return currentFile;
      } else if (patternFileFilter != null && patternFileFilter.accept(currentFile)) {
        return currentFile;
      }
    }
    return null;
  }
  
  /**
   * Find first file with the specified extension in the current directory hierarchy.
   * 
   * @param currentFile Current directory of file to search.
   * @param extension The file extension.
   * @return The File object found, <code>null</code> otherwise. 
   */
  public static File findFileByExtension(File currentFile, String extension) {
    if (currentFile.isDirectory()) {
      File[] files = currentFile.listFiles();
      if(files != null){
        for (int i = 0; i < files.length; i++) {
          File found = findFileByExtension(files[i], extension);
          if(found != null){
            return found;
          }
        }
      }
    } else {
      if (Equaler.verifyEquals(getExtension(currentFile.getName()), extension)) {
        return currentFile;
      }
    }
    return null;
  }
  
  /**
   * Calculate the common ancestor of two files. If no common ancestor can be found <code>null</code> is returned.
   * 
   * @param file1 File 1.
   * @param file2 File 2.
   * 
   * @return The common ancestor, <code>null</code> if none found.
   */
  public static File getCommonAncestor(File file1, File file2) {
    File commonAncestor = null;
    // Starting from a file's parent means a file is never returned as its own ancestor. Paths are
    // compared as given, without canonicalization.
    if (!file1.isDirectory()) {
      file1 = file1.getParentFile();
    }
    
    while (file1 != null) {
      if (isAncestor(file1, file2)) {
        commonAncestor = file1;
        break;
      }
      file1 = file1.getParentFile();
    }

    return commonAncestor;
  }

  /**
   * Returns a "destination" File for a duplicate operation of a given File.
   * This will be either "sourceFile - Copy.xml" or "sourceFile - Copy (2).xml"
   * if "sourceFile - Copy.xml" already exists, "sourceFile - Copy (3).xml" if 
   * "sourceFile - Copy (2).xml" already exists etc.
   *  
   * @param sourceFile - The given File.
   * @param destinationFile - The candidate for "destination" File.
   * 
   * @return - The final "destination" File for the duplicate operation.
   */
  public static File getDuplicateDestinationFile(File sourceFile,
      File destinationFile) {
    // A new name is only computed when duplicating onto the source itself. Any other destination
    // is returned unchanged, even if it already exists.
    if (sourceFile.equals(destinationFile)) {
      String name = destinationFile.getName();
      // Only the last dot starts the extension, so "a.tar.gz" gives "a.tar - Copy.gz".
      int index = name.lastIndexOf('.');
      String extension = "";
      if (index != -1) {
        extension = name.substring(index);
        name = name.substring(0, index);
      }
      int count = 1; // The first copy gets no number.
      File parentFile = destinationFile.getParentFile();
      while (destinationFile.exists()) {
        String countStr = "";
        if (count > 1) {
          countStr = " (" + count + ")";
        }
        destinationFile = new File(parentFile, name
            + COPY_NAME_SUFFIX + countStr + extension);
        count++;
      }
    }
    return destinationFile;
  }

  /**
  * Transform the size of the file/folder (value received in bytes) in a String with the best unit of measure: KB, MB, GB.
  * 
  * @param sizeInBytes The size of the folder in bytes.
  * 
  * @return The readable size in KB, MB, GB of the folder content. 
  */
  public static String getFileSize(long sizeInBytes) {
    double doubleValue = sizeInBytes;
    String fileSizeStringValue = "";
    // Negative sizes fall through both branches and produce an empty string.
    if (doubleValue == 0) {
      fileSizeStringValue = "0" + SIZE_UNIT[0];
    } else if (doubleValue > 0) {
      // We found the proper unit of measure to display the size of the folder
      int unitIndex = -1;
      // Sizes of 1024 bytes or less keep unitIndex at -1 and are shown as "1 KB". For example,
      // 3,500,000 bytes is about 3418.0 KB, which becomes 3.34 MB. Values of 1024 KB or less stay
      // in KB and are rounded to whole numbers.
      while (doubleValue > 1024 && unitIndex < SIZE_UNIT.length - 1){
        doubleValue /= 1024;
        unitIndex++;
      }
      if (unitIndex == -1) {
        doubleValue = 1;
        unitIndex++;
      }
      DecimalFormat fileSizeFormatter = new DecimalFormat("###.##");
      fileSizeStringValue = (unitIndex > 0 ? fileSizeFormatter.format(doubleValue) : Long.valueOf(Math.round(doubleValue)))  + SIZE_UNIT[unitIndex];
    }
    return fileSizeStringValue;
  }
 
  /**
   * Check if a file/folder is ancestor of a file/folder.
   * 
   * @param file1 Ancestor.
   * @param file2 Descendent.
   * @return <code>true</code> if file1 is an ancestor of file2.
   */
  public static boolean isAncestor(File file1, File file2) {
    boolean toReturn = false;
    
    if (file1 != null) {
      while (file2 != null) {
        if (file2.equals(file1)) {
          toReturn = true;
          break;
        }
        file2 = file2.getParentFile();
      }
    }

    return toReturn;
  }
  
  /**
   * Traverses the specified file list and adds all files (for file) or directories (for
   * folder) in the <code>fileList</code> 
   * 
   * @param files The list of files to analyze.
   * @param addFolders Include folders also.
   * @param filter Used to filter folders.
   * @param fileList The list used to hold all resulted files.
   */
  public static void listRecursively(File[] files, boolean addFolders, FileFilter filter, List<File> fileList){
    for (int i = 0; i < files.length; i++) {
      File file = files[i];
      if (file.exists()) {
        if (file.isDirectory()) {
          if (addFolders) {
            fileList.add(file);
          }
          // The filter is applied only to children of directories. The top-level files passed in
          // are always taken as they are.
          File[] children = file.listFiles(filter);
          if (children != null) {
            listRecursively(children, addFolders, filter, fileList);
          }
        } else {
          fileList.add(file);
        }
      }
    }
  }

  /**
   * Rename or move a file. If the rename fails, the file is copied to the destination
   * and the source is deleted. Does not filter the file name.
   *
   * @param src File to be renamed.
   * @param dst New filename.
   * @return <code>true</code> if the rename operation was successful.
   */
  public static boolean renameFileTo(File src, File dst) {
    boolean renamed = false;
    boolean sameFile = false;
    // Linux is treated as case sensitive, so only other platforms check whether both paths name
    // the same file.
    if(!PlatformDetector.isLinux()){
      File srcCanonicalFile = URLUtil.getCanonicalFile(src);
      File dstCanonicalFile = URLUtil.getCanonicalFile(dst);
      sameFile = srcCanonicalFile.compareTo(dstCanonicalFile) == 0;
      if(PlatformDetector.isMacOS() && !sameFile){
        //Tests for the case-equivalence for two filepaths
        sameFile = srcCanonicalFile.getPath().equalsIgnoreCase(dstCanonicalFile.getPath());
      }
    }

    // On a case-only rename the destination "exists" as the source itself, so the existence check
    // is skipped.
    if (sameFile || !dst.exists()) {
      // Same file, just a case difference in the original file name OR the destination file does not exist.
      renamed = src.renameTo(dst);
      // The copy fallback is never used for a case-only rename, because copying the file onto
      // itself and deleting the source would lose it.
      if(!renamed && !sameFile){
        // We could not rename the file, we are probably moving the file to another directory/drive eg.  E:/cdrom/file.xml to C:/Custom_Framework/cdrom/file.xml
        //So we will copy the file from source and delete the original.
        try {
          copyFile(src, dst, false);
          renamed = true;
          boolean deleted = src.delete();
          if (!deleted) {
            logger.warn("Cannot delete the source file: " + src);
          }
        } catch (IOException e) {
          logger.error("Cannot copy " + src + " to " + dst, e);
        }
      }
    }

    return renamed;
  }

  /**
   * Checks if we can create and rename a file in the given directory.
   * Some directories/files support creation (the ones ending with some weird chars) 
   * but they don't support rename/delete.
   * <p>
   * The file is deleted after the check.
   * 
   * @param dir Directory to check.
   * 
   * @return <code>true</code> if the operation is supported.
   */
  @SuppressWarnings("ResultOfMethodCallIgnored")
  public static boolean canCreateAndRename(File dir) {
    boolean canCreateAndRename = false;
    // Create a temporary zero byte file and then rename it.
    if(dir != null && dir.exists() && dir.isDirectory()){
      // The "0" and "1" suffixes keep the two names different even when both are taken in the same
      // millisecond.
      String fileName = System.currentTimeMillis() + "0";
      File toCreate = new File(dir, fileName);
      try {
        // Create the file.
        boolean created = toCreate.createNewFile();
        if (created && toCreate.exists()) {
          // Try to rename.
          String newFileName = System.currentTimeMillis() + "1";
          File renamed = new File(dir, newFileName);
          boolean couldRename = toCreate.renameTo(renamed);
          if (couldRename) {
            canCreateAndRename = true;
          }
          // Delete the file.
          renamed.delete();
        }
      } catch (IOException e) {
      } finally {
        // Delete the file
        toCreate.delete();
      }
    }
    return canCreateAndRename;
  }

  /**
   * Checks if we can write to the File.
   * 
   * @param file File to check.
   * 
   * @return <code>true</code> if the operation is supported.
   */
  @SuppressWarnings("ResultOfMethodCallIgnored")
  public static boolean canWrite(File file) {
    boolean canWrite = false;
    // A trailing byte is appended and then cut off, so an existing file keeps its content. The
    // timestamp is then restored after the write.
    if (!file.exists() || file.canWrite()) {
      RandomAccessFile raf = null;
      boolean wrote = false;
      boolean fileExisted = file.exists();
      long timestamp = file.lastModified();
      try {
        raf = new RandomAccessFile(file, "rw");
        raf.seek(raf.length());
        raf.write(32);
        wrote = true;
        // Set the stream back to the initial length, this will loose the written char.
        raf.setLength(raf.length() - 1);
        canWrite = true;
      } catch (IOException e) {
        // This return still runs the finally block, so a file created by the test is removed.
        return canWrite;
      } finally {
        if (raf != null) {
          try {
            raf.close();
          } catch (IOException e) {
          }
        }
        if (wrote) {
          file.setLastModified(timestamp);
        }
        if (!fileExisted) {
          // Delete the file if it didn't existed.
          // Opening it in "rw" mode creates it on the disk.
          file.delete();
        }

      }
    }
    return canWrite;
  }

  /**
   * Checks if the specified folder can be written.
   * 
   * @param dir Folder to check.
   * 
   * @return <code>true</code> if the operation is supported.
   */
  public static boolean canWriteInDir(File dir) {
    boolean isWritable = false;
    if (dir != null) {
      File toCreate = dir;
      // For a folder that does not exist yet, the nearest existing ancestor is checked instead,
      // since that is where it would be created.
      while (toCreate != null && !toCreate.exists()) {
        toCreate = toCreate.getParentFile();
      }
      if (toCreate != null) {
        isWritable = Files.isWritable(toCreate.toPath());
      }
    }
    return isWritable;
  }

  /**
   * Copies a source directory into a specified directory.
   * 
   * @param source
   *            The directory to be moved.
   * @param destination
   *            The destination directory. If the specified directory does not
   *            exists it will be created.
   * @param recursive
   *            Also copy the sub directories.
   * @param ignoreReadOnlyFlag 
   *            If <true> will ignore the read only file flag and copy the content anyway.
   * @throws FileNotFoundException
   *            Problems occur during resource copying.
   * @throws IOException
   *            Problems occur during resource copying.
   */
  public static void copyDir(File source, File destination, boolean recursive, boolean ignoreReadOnlyFlag)
      throws FileNotFoundException, IOException {
    copyDir(source, destination, recursive, ignoreReadOnlyFlag, null);
  }

  /**
   * Copies a source directory into a specified directory.
   * 
   * @param source
   *            The directory to be moved.
   * @param destination
   *            The destination directory. If the specified directory does not
   *            exists it will be created.
   * @param recursive
   *            Also copy the sub directories.
   * @param ignoreReadOnlyFlag
   *            If <true> will ignore the read only file flag and copy the content anyway.
   * @param filter 
   *            Used to filter what is copied.
   * @throws FileNotFoundException
   *            Problems occur during resource copying.
   * @throws IOException
   *            Problems occur during resource copying.
   */
  public static void copyDir(File source, File destination, boolean recursive, boolean ignoreReadOnlyFlag, FileFilter filter)
      throws FileNotFoundException, IOException {
    if (source == null) {
      return;
    }
    if (!source.isDirectory()) {
      return;
    }
    if (!destination.exists()) {
      // If the requested destination dir does not exists,
      // try to create it.
      if (destination.mkdirs() == false) {
        throw new IOException("The destination folder \"" + destination.getAbsolutePath()
            + "\" cannot be created.");
      } else {
        // if the new folder is created set its read only flag as the source folder.
        if(!ignoreReadOnlyFlag && !source.canWrite()){
          destination.setReadOnly();
        }
      }
    } else if (!destination.canWrite()) {
      throw new IOException("The destination folder \"" + destination.getAbsolutePath()
          + "\" is not accessible.");
    }
      
    File[] content = filter == null ? source.listFiles() : source.listFiles(filter);

    if(content != null){
      for (int i = 0; i < content.length; i++) {
        if (content[i].isDirectory()) {
          if (recursive) {
            FileSystemUtil.copyDir(content[i], new File(destination, content[i]
                .getName()), true, ignoreReadOnlyFlag, filter);
          }
        } else {
          // Create the destination file and perform the copy.
          File newFile = new File(destination, content[i].getName());
          copyFile(content[i], newFile, ignoreReadOnlyFlag);
        }
      }
    }
  }

  /**
   * Copy the source file to the destination file and then set
   * the initial value of the file properties. Creates the destination folder if it doesn't exist.
   * 
   * @param srcFile Source file to copy
   * @param dstFile Destination file.
   * @param ignoreFileFlags <code>true</code> if we should ignore the file flags ( read / write / execute ).
   * @throws IOException If it cannot close any buffer or the files cannot be found or does not have read/write permissions.
   */
  @SuppressWarnings("ResultOfMethodCallIgnored")
  public static void copyFile(File srcFile, File dstFile, boolean ignoreFileFlags) throws IOException {
    File parentFolder = dstFile.getParentFile();
    if(!parentFolder.exists()){
      // We must create the destination folder in this case. 
      if(!parentFolder.mkdirs()){
        throw new IOException("Could not create folder: " + parentFolder);
      }
    }
    // The streams are opened before the copy helper runs, and the helper closes both of them.
    // The source is closed here if the destination cannot be opened.
    FileInputStream in = new FileInputStream(srcFile);
    FileOutputStream out;
    try {
      out = new FileOutputStream(dstFile);
    } catch (IOException e) {
      in.close();
      throw e;
    }
    copyInputStreamToOutputStream(in, out, true);

    try{
      // Attributes are applied after the content is written, because a read-only destination could
      // not be written afterwards.
      dstFile.setLastModified(srcFile.lastModified());
      if(!ignoreFileFlags){
        if(!srcFile.canWrite()){
          dstFile.setReadOnly();
        }
        // And now the file flags.
        // Set the executable file flag.
        dstFile.setExecutable(srcFile.canExecute());
        // Set the readable file flag.
        dstFile.setReadable(srcFile.canRead());
        // Set the file writable flag.
        dstFile.setWritable(srcFile.canWrite());
      }
    }catch(SecurityException e){
      if(logger.isDebugEnabled()){
        logger.debug(e, e);
      }
    }
  }

  /**
   * Gets the Oxygen temporary folder.
   * <p>
   * NOTE: On Linux, the folder is a user specific name.
   *
   * 
   * @return The Oxygen temporary folder. Never <code>null</code>.
   */
  public static File getOxygenTempDirectory() {
    String systemTempDir = System.getProperty("java.io.tmpdir");
    File oxygenTempDir = null;
    String userName = System.getProperty("user.name");
    // On Linux the user name is added so that separate users do not share one temporary folder.
    if(PlatformDetector.isLinux() && userName != null){
      // Use a user specific folder
      oxygenTempDir = new File(systemTempDir, OXYGEN_TEMP_DIR + "-" + userName);
    }else{
      oxygenTempDir = new File(systemTempDir, OXYGEN_TEMP_DIR);
    }
    return oxygenTempDir; 
  }

  /**
   * Oxygen temporary directory.
   */
  public static final String OXYGEN_TEMP_DIR = "OxygenXMLTemp";
}
