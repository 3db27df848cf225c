/*
 * Keeps one plain-text log file per thread under <baseDir>/target/log, named log-<threadName>.txt.
 * Construction deletes any earlier file for that thread and creates an empty one, so each run
 * starts fresh; writeLog then appends one line per call.
 */
package com.midarix.qa.util.invoker.logs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class LoggerFactory {

    private Path path;
    private String threadName; 

    public LoggerFactory(String baseDir, String threadName) {
        this.threadName = threadName;
        this.path = Paths.get(baseDir + File.separator + "target" + File.separator + "log");
        this.initialize();
    }

    private void initialize() {
        try {
            this.cleanLog();
            this.createLog();
        } catch (IOException e) {
            // Failures are only printed, so the object is still built even if the file could not
            // be created.
            e.printStackTrace();
        }
    }

    private void cleanLog() throws IOException {
        Files.deleteIfExists(this.path.resolve("log-" + this.threadName + ".txt"));
    }

    private void createLog() throws IOException {
        if (!Files.exists(this.path, LinkOption.NOFOLLOW_LINKS)) {
            Files.createDirectories(this.path);
        }

        if (!Files.exists(this.path.resolve("log-" + this.threadName + ".txt"))) {
            Files.createFile(this.path.resolve("log-" + this.threadName + ".txt"));
        }
    }

    public void writeLog(String log) {
        // Only APPEND is given, without CREATE, so the file must already exist; if it is missing,
        // the open fails and the error is only printed.
        try (BufferedWriter writer = Files.newBufferedWriter(this.path.resolve("log-" + this.threadName + ".txt"), StandardOpenOption.APPEND)) {
            writer.write(log);
            writer.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
