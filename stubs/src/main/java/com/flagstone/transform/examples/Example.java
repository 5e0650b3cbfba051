/*
 * Stand-in for the Transform 2.x class examples.Example (not served by any registry), written for this
 * project from its callers: the base of a command-line tool that reads a movie into the field movie and
 * writes it to the directory resultDir (by default the working directory).
 */
package com.flagstone.transform.examples;

import com.flagstone.transform.FSMovie;

import java.io.File;
import java.io.FileOutputStream;

public class Example {
    protected FSMovie movie;
    protected String resultDir;

    public Example(String[] args) {
        resultDir = System.getProperty("user.dir") + File.separator;
    }

    /** Reads the movie at the path; on failure the error is printed and movie is left empty. */
    public void readFile(String path) {
        try {
            movie = new FSMovie(path);
        } catch (Exception e) {
            System.err.println("Can't read " + path + " : " + e);
            movie = new FSMovie();
        }
    }

    /** Writes movie to resultDir + name. */
    public void writeFile(String name) {
        try (FileOutputStream out = new FileOutputStream(resultDir + name)) {
            out.write(movie.encode());
        } catch (Exception e) {
            System.err.println("Can't write " + resultDir + name + " : " + e);
        }
    }
}
