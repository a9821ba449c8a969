package com.miviza.libs.electronics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds one output character per minterm in an array of 2^n entries, so 3 inputs give 8. Row
 * inputs are read as base-2 numbers, which makes the first input the most significant bit: A=1,
 * B=0, C=1 is minterm 5.
 */
public class TruthTable {
	
	private int numVars = 0;
	/**
	 * The no-argument constructor leaves both arrays null until setTruthTable or loadFromFile
	 * runs.
	 */
	private String varName[] = null;
	private char function[] = null;

	
	/**
	 * Creates an empty truth table, with no inputs
	 * and no function table.
	 */
	public TruthTable() {}
	
	/**
	 * Creates the truth table with the given number of inputs.
	 * The minterms will be set to zero and the names of the
	 * inputs will be automatically assigned: A, B, C, etc.
	 * 
	 * @param numberOfInputs number of function inputs
	 */
	public TruthTable(int numberOfInputs) {
		numVars = numberOfInputs;
		String inputNames[] = new String[numVars];
		for (int i = 0; i < numVars; i++) {
			// Names are single letters counted up from 'A'; past 26 inputs they continue into the
			// characters after 'Z'.
			char n = (char)('A' + i);
			inputNames[i] = String.valueOf(n);
		}
		setTruthTable(inputNames, '0');
	}
	
	/**
	 * Creates a new truth table with the given input names.
	 * The name of the inputs does not imply an order, and
	 * the first input will be the first character of the
	 * truth table, which is received as a parameter in the
	 * fillFromString(String str) method (minterm 0).
	 *  
	 * @param inputNames The array of input names
	 */
	public TruthTable(String[] inputNames) {
		setTruthTable(inputNames, '0');
	}
	
	
	/**
	 * Sets the inputs of the truth table and fills it
	 * with the default character specified by the user.
	 * 
	 * @param inputNames Array of names for the inputs 
	 * @param defaultValue Output for all minterms 
	 */
	public void setTruthTable(String[] inputNames, char defaultValue) {
		numVars = inputNames.length;
		// The array is stored as given, not copied, and getInputNames hands back this same array.
		varName = inputNames;
		// Zero names give a one-entry table, a constant function.
		function = new char[1<<numVars];
		fillAll(defaultValue);
	}
	
	
	/**
	 * Sets the whole truth table to the specified character.
	 * 
	 * @param value Function output for all minterms
	 */
	public void fillAll(char value) {
		for (int i = 0 ; i < (1<<numVars); i++) {
			function[i] = value;
		}
	}
	
	
	/**
	 * Fills the truth table using a string containing the
	 * output for each minterm in order: function[0], function[1]
	 * , etc.
	 * 
	 * @param str String generated with the function output
	 * for each minterm.
	 */
	public void fillFromString(String str) {
		// The string must hold at least 2^n characters or charAt throws; any extra characters are
		// ignored.
		for (int i = 0 ; i < (1<<numVars); i++) {
			function[i] = str.charAt(i);
		}
	}
	

	/**
	 * Exports the whole function output to a String object.
	 * The string will have as many characters as the truth
	 * table length, and each character will be the output
	 * for each minterm. The order in the string is the same
	 * as in the truth table function columns: f0, f1, ...
	 * 
	 * @return String containing minterm outputs in order.
	 */
	public String exportToString() {
		String str = "";
		for (int i = 0 ; i < (1<<numVars); i++) {
			str += function[i];
		}
		return str;
	}

	/**
	 * Return the full truth table output as a char array.
	 * 
	 * @return Function minterms
	 */
	public char[] getOutputs() {
		// This is the live array, so writing to it changes the table.
		return function;
	}

	
	/**
	 * Returns the number of inputs the function
	 * will have. The number of inputs is equal
	 * to the number of names in the initial
	 * array of names, or the numberOfInputs parameter
	 * in the second constructor.
	 * 
	 * @return Number of inputs
	 */
	public int getNumberOfInputs() {
		return numVars;
	}
	
	/**
	 * Returns the length of the truth table in
	 * number of minterms.
	 * 
	 * @return Number of minterms in the function
	 */
	public int getTruthTableLength() {
		return (1<<numVars);
	}

	
	/**
	 * Returns the array of string containing the
	 * names of the function inputs.
	 * 
	 * @return Array containing the input names
	 */
	public String[] getInputNames() {
		return varName;
	}
	

	/**
	 * Loads a truth table file and populates data structures of this class
	 * with it. It throws a BadTruthTableFormatException if the file is not
	 * a correct truth table. 
	 * 
	 * @param fileName Filename
	 * @exception IOException throws an exception if the file cannot be opened
	 * @exception BadTruthTableFormatException thrown if this file is a malformed truth table
	 */
	
	public void loadFromFile(String fileName) throws IOException, BadTruthTableFormatException {
		
		BufferedReader fr = new BufferedReader(new FileReader(fileName));
		boolean isHeader = true;
		// The finally closes the file on every way out, a read error included.
		try {
			String linia;
			do {
				linia = fr.readLine();
			} while (linia != null && (linia.trim().length() == 0 || linia.startsWith("#")));
			if (linia == null || linia.charAt(0) == '-') {
				throw new BadTruthTableFormatException();
			}
			linia = linia.replaceAll(" ", "");
			// Once spaces are removed, the header is the names followed by '|', so its position is the
			// input count and each name is one character: " AB | f " gives 2.
			numVars = linia.indexOf('|');
			if (numVars == -1) {
				throw new BadTruthTableFormatException();
			}
			varName = new String[numVars];
			for (int i = 0; i < numVars; i++) {
				varName[i] = String.valueOf(linia.charAt(i));
			}
		
			function = new char[1<<numVars];
			// Minterms with no row in the file stay 'X' (don't care).
			fillAll('X');
			do {
				linia = fr.readLine();
				if (linia != null && linia.trim().length() != 0) {
					linia = linia.replaceAll(" ", "");
					if (linia.charAt(0) == '-') {
						// Lines before the first dash line are header text and ignored; only lines
						// after it are read as data.
						isHeader = false; // Les linies amb '-' són separadors i no contenen dades
					} else if (!isHeader) {
						if (linia.length() <= numVars || linia.charAt(numVars) != '|') {
							throw new BadTruthTableFormatException();
						}
						String input = linia.substring(0, numVars).trim();
						int index;
						try {
							// Inputs are parsed in base 2, so "101" fills minterm 5; a repeated row
							// overwrites the earlier one.
							index = Integer.parseInt(input, 2);
						} catch (Exception e) {
							throw new BadTruthTableFormatException();
						}
						String output = linia.substring(numVars+1).trim();
						if (output.length() != 1 || "01X".indexOf(output) == -1) {
							throw new BadTruthTableFormatException();
						}
						function[index] = output.charAt(0);
					}
				}
			} while (linia != null);
		} finally {
			fr.close();
		}
		
		// A file with no dash separator has no data section and is rejected.
		if (isHeader) { // Si hem acabat sense dades... 
			throw new BadTruthTableFormatException();
		}
	}

	
	
	/**
	 * Saves the truth table to a file, using the whole truth table output.
	 * The file saved will be a plain text file
	 * that can be correctly imported by the loadFromFile method.
	 *  
	 * @param fileName Name of the file to save the truth table
	 * @exception IOException throws an exception if the file cannot be written
	 */
	public void saveToFile(String fileName) throws IOException {
		PrintWriter fw = new PrintWriter(new BufferedWriter(new FileWriter(fileName)));
		fw.println(toString());
		fw.flush();
		fw.close();
	}
	
	
	/**
	 * Returns the function output for a minterm. 
	 * 
	 * @param idx TT index to get the output of
	 * @return Function output of the minterm idx
	 */
	public char getOutput(int idx) {
		return function[idx];
	}
	
	
	/**
	 * Sets the function output for a minterm. 
	 * 
	 * @param idx TT index to set the output to
	 * @param out New function output for the minterm idx
	 */
	public void setOutput(int idx, char out) {
		function[idx] = out;
	}

	
	/**
	 * Returns all the function inputs names as
	 * a string. This function does not make
	 * any separation between names once they
	 * are joined.
	 * 
	 * @return Function input names
	 */
	public String getVarNamesString() {
		String vn = "";
		for (String v: varName) {
			vn += v;
		}
		return vn;
	}
	
	
	/**
	 * Returns a representation of the truth table as a 
	 * String object. The returned string is suitable for
	 * saving it to a file.
	 * 
	 * @return Text representation of the truth table
	 */
	@Override
	public String toString() {
		String t = "#\n# Generated on ";
		// Locale.US keeps the digits ASCII; loadFromFile skips this line anyway as a comment.
		t += new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());		
		t += "\n#\n\n";
        String linia=" ";
        String linia2="-";
        for (String v: varName) {
            linia+= v;
            linia2+= "-";
        }
        linia+=" | f ";
        // The separator starts with '-', which is how loadFromFile finds where the data rows
        // begin.
        linia2+="-+---";
        t+=linia+"\n";
        t+=linia2+"\n";
        for (int i=0;i<(1<<numVars);i++) {
            linia=" "+Minterm.stringFromInteger(i, numVars)+" | "+ function[i];
            t+=linia+"\n";
        }
		return t;
	}
}
