package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules RaidN's start rests on: the raid.ini reading and the trial's refusal of every licence file. */
class RaidStartRulesTest {

  @BeforeAll
  static void start() throws Exception {
    RaidTestSupport.start(); // sets the temporary home before anything reads it
  }

  @Test
  void loadConfigSplitsAtTheFirstEqualsSkipsOtherLinesAndDeletesPtmpDir(@TempDir Path dir) throws Exception {
    Path ptmp = Files.createDirectories(dir.resolve("old/sub")).getParent();
    Path ini = Files.writeString(dir.resolve("raid.ini"), "no equals\nworkingDirectory=/a=b\nptmpDir=" + ptmp + "\n");
    Object config = field("configFile").get(null), folder = field("workingDirectory").get(null);
    try {
      field("configFile").set(null, ini.toString());
      Method load = RaidN.class.getDeclaredMethod("loadConfig");
      load.setAccessible(true);
      load.invoke(null);
      assertEquals("/a=b", field("workingDirectory").get(null));
      assertFalse(Files.exists(ptmp));
    } finally {
      field("configFile").set(null, config);
      field("workingDirectory").set(null, folder);
    }
  }

  @Test
  void anInstalledLicenceFileIsRefused(@TempDir Path dir) throws Exception {
    Path installed = Path.of(System.getProperty("user.home"), "raid", "raid.lic");
    LicenseChecker.installLicense(Files.writeString(dir.resolve("any.lic"), "ABCD-1234").toString());
    assertEquals("ABCD-1234", Files.readString(installed));
    assertFalse(LicenseChecker.isValid());
  }

  private static Field field(String name) throws Exception {
    Field f = RaidN.class.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }
}
