/*
 * Writes application warnings and severe errors to a file through java.util.logging. The
 * constructor picks the file, attaches a file handler to a shared static logger, and only then can
 * the static log method route messages by type.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * <p>Application logging.</p>
 *
 */
public class JLog {  
    private static Logger logger = null;

     /**
     * Creates a new Log.
     */
    public JLog() {
        String logFile = "Raid.log";

        try {
            String separator = System.getProperty("file.separator");
            String folder = System.getProperty("user.home") + separator + "raid";
            File dir = new File(folder);

            // An existing folder under the user's home, or one created here, holds the file; if
            // neither works, the default relative name is used.
            if (dir.exists() && dir.isDirectory()) {
                logFile = folder + separator + "raid.log";
            } else if (dir.mkdir()) {
               logFile = folder + separator + "raid.log";
            }
            
            logger = Logger.getLogger("com.nexpixel.raid");  
            // FileHandler may throw IOException here; it is printed, and the logger then has no
            // file handler.
            FileHandler fh = new FileHandler(logFile);  

            fh.setFormatter(new SimpleFormatter());  
            logger.addHandler(fh);         
        } catch (IOException e) {
            e.printStackTrace();
        } 
    }


    /**
     * @param message Message
     * @param type Message type
     */
    public static void log(String message, int type) {
        // Type 0 logs as WARNING and 1 as SEVERE; any other type is dropped.
        if (type == 0) {
            logger.log(Level.WARNING, message);
        }

        if (type == 1) {
            logger.log(Level.SEVERE, message);
        }
    }
}
