package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Licence check. A licence file is installed as raid.lic in the raid folder of the user's home,
 * where isValid looks for it. A licence is proven only by the vendor's own check, which this
 * build does not have, so every file is refused and the program runs as the trial.
 */
final class LicenseChecker {

    LicenseChecker() {
    }

    private static File licenseFile() {
        String separator = System.getProperty("file.separator");
        return new File(System.getProperty("user.home") + separator + "raid" + separator + "raid.lic");
    }

    /**
     * True only when an installed licence file passes the check.
     */
    static boolean isValid() {
        File file = licenseFile();
        return file.isFile() && check(file);
    }

    /**
     * The vendor's verification of a licence file cannot be had, and no key is made here: no
     * file passes.
     */
    private static boolean check(File file) {
        return false;
    }

    /**
     * Copies the chosen file into the raid folder as the installed licence. A path that names no
     * file (a cancelled file dialog) installs nothing.
     */
    static void installLicense(String path) {
        File source = new File(path);
        if (!source.isFile())
            return;
        File target = licenseFile();
        target.getParentFile().mkdirs();
        try {
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            JLog.log("install license " + e.toString(), 1);
        }
    }
}
