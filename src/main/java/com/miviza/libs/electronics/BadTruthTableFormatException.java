/*
 * A checked exception whose fixed message describes the expected truth-table text: a header line
 * with the input names, '|' and the output name, then a dashed separator line, then rows such as
 * "00101|1".
 */
package com.miviza.libs.electronics;

public class BadTruthTableFormatException extends Exception {
    private static final long serialVersionUID = 1L;

    public BadTruthTableFormatException() {
        super("First line must contain the name of all input variables, a '|' character, and " +
              "the output function name." +
              "After the first line there must be a separation line of the form '------'." +
              "After that, each entry must represent a minterm of the function in the form " +
              "'00101|1', where the '|' separates the input combination and its associated output."
        );
    }
}
