/*
 * Unit tests for reading and writing truth-table files in a JUnit temporary folder. A file has a
 * header of input names, '|' and the output name, then a dashed line, then one row per line: the
 * binary inputs, '|' and one output of 0, 1 or X. Rows missing from the file load as X, and each
 * malformed text in the list must throw BadTruthTableFormatException.
 */
package com.miviza.libs.electronics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TruthTableTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String write(String text) throws IOException {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        // Returns the path, so loadFromFile reads the text from a real file.
        return file.getPath();
    }

    @Test
    public void savedTableLoadsBackTheSame() throws Exception {
        // Inputs named P, Q and R, so the round trip checks the names as well as the outputs.
        TruthTable saved = new TruthTable(new String[] {"P", "Q", "R"});
        saved.fillFromString("01X10110");
        String file = folder.newFile().getPath();
        saved.saveToFile(file);

        // The no-argument table takes its inputs and its size from the file.
        TruthTable loaded = new TruthTable();
        loaded.loadFromFile(file);
        assertArrayEquals(new String[] {"P", "Q", "R"}, loaded.getInputNames());
        assertEquals("01X10110", loaded.exportToString());
    }

    @Test
    public void rowsMissingFromTheFileAreDontCares() throws Exception {
        TruthTable loaded = new TruthTable();
        loaded.loadFromFile(write("AB|f\n---+--\n01|1\n11|0\n"));
        // Only rows 1 and 3 are in the file, so rows 0 and 2 load as X.
        assertEquals("X1X0", loaded.exportToString());
    }

    @Test
    public void malformedFilesAreRejected() throws Exception {
        String[] files = {
            "ABC f\n----\n000|1\n",        // no '|' in the header
            "ABC|f\n000|1\n",               // no dashed separator
            "ABC|f\n-----\n00|01\n",        // '|' out of place
            "ABC|f\n-----\n012|1\n",        // input not binary
            "ABC|f\n-----\n010|2\n",        // output not 0, 1 or X
            "ABC|f\n-----\n010|\n",         // no output
            "ABC|f\n-----\n010|01\n",       // two outputs
            "ABC|f\n-----\n01\n",           // row shorter than the inputs
        };
        for (String text : files) {
            try {
                new TruthTable().loadFromFile(write(text));
                // fail throws AssertionError, which the catch below does not take, so a file that
                // is accepted fails the test.
                fail("accepted: " + text);
            } catch (BadTruthTableFormatException expected) {
            }
        }
    }
}
