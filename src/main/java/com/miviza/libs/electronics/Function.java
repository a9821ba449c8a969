/*
 * A plain record for one stored logic function, holding an id, name, input count, date and an
 * output string with one character per truth-table row. setOutput pads that string with '0' up to
 * 2^numberOfInputs characters, so numberOfInputs must be set before the output, as
 * cursorToFunction does. The per-position accessors index straight into the output string.
 */
package com.miviza.libs.electronics;

public class Function {
    private long id;
    private String name;
    private int numberOfInputs;
    private String date;
    private String output;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfInputs() {
        return numberOfInputs;
    }

    public String getDate() { return date; }

    public String getOutput() {
        return output;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberOfInputs(int numberOfInputs) {
        this.numberOfInputs = numberOfInputs;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * For example, 3 inputs give 1<<3 = 8 rows.
     */
    public int length() { return 1<<numberOfInputs; }

    public void setOutput(String output) {
        // With 2 inputs, "1" becomes "1000"; a string already at full length or longer is kept as
        // given.
        while (output.length()<(1<<numberOfInputs))
            output += "0";
        this.output = output;
    }

    public void setOutputAt(int position, char value) {
        char[] outputs = this.output.toCharArray();
        // The position must lie within the current output string, and the string is rebuilt on
        // each call.
        outputs[position] = value;
        this.output = String.valueOf(outputs);
    }

    public char getOutputAt(int position) {
        return this.output.charAt(position);
    }

    public void setAll(char value) {
        int total = (1<<numberOfInputs);
        char[] outputs = new char[total];
        for(int i=0; i<total; i++)
            outputs[i] = value;
        this.output = String.valueOf(outputs);
    }

    public static String fillStringWith(int length, String bit) {
        // Trace for length 4 and bit "0": "%4s" gives "   0", and replacing the spaces gives
        // "0000".
        return String.format("%" + length + "s", bit).replace(" ", bit);
    }

    @Override
    public String toString() {
        String resp = name;
        resp = resp + " (" + numberOfInputs + " inputs) = ";
        resp = resp + " [" + output + "]";
        return resp;
    }
}
