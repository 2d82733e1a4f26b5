import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import ro.dalvetec.basic.io.FileSystemUtil;
import ro.dalvetec.basic.log4j.appenders.OxygenConsoleAppender;
import ro.dalvetec.basic.util.Crypto;

/**
 * Zips the folder given as argument, unzips it, encrypts a password and logs a URL with
 * its credentials masked.
 */
public class Example {

  /**
   * @param args The folder to zip.
   * @throws Exception If the folder cannot be zipped or unzipped.
   */
  public static void main(String[] args) throws Exception {
    File folder = new File(args[0]);
    File work = Files.createTempDirectory("example").toFile();
    File zip = new File(work, folder.getName() + ".zip");
    FileSystemUtil.zip(zip, folder, null, true, true);
    List<File> items = FileSystemUtil.unzip(zip, new File(work, "unzipped"), null);
    for (File item : items) {
      System.out.println("Unzipped: " + item.getName());
    }

    String saved = Crypto.crypt("my secret");
    System.out.println("Encrypted: " + saved);
    System.out.println("Decrypted: " + Crypto.decrypt(saved));

    OxygenConsoleAppender appender = new OxygenConsoleAppender();
    appender.setLayout(new PatternLayout("%p %c - %m%n"));
    appender.activateOptions();
    Logger.getRootLogger().addAppender(appender);
    Logger.getLogger("example").info("Connecting to http://john:secret@example.com/repo");
    FileSystemUtil.deleteRecursivelly(work);
  }
}
