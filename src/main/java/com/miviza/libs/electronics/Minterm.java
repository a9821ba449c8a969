package com.miviza.libs.electronics;

import java.util.ArrayList;

/**
 * A term as a string of '0', '1' and '-'. Position i is input i, and the leftmost position is most
 * significant as an index.
 */
public class Minterm {
    // A String containing 0, 1 and -
    String minterm;

    // Constructor returning a copy of other
    public Minterm(Minterm other) {
        minterm = new String(other.minterm);
    }

    // Returns the wrapping of minterm
    public Minterm(String minterm) {
        this.minterm = new String(minterm);
    }

    // Constructs a new minterm from the given integer, zero-padded to length
    public Minterm(int value, int length) {
        fromInteger(value,length);
    }

    // Equality
    public boolean equals(Minterm other) {
        return minterm.equals(other.minterm);
    }

    // Returns the minterm string
    @Override
    public String toString() {
        return minterm;
    }

    public void fromInteger(int value, int length) {
        minterm = stringFromInteger(value, length);
    }

    // Returns the formatted minterm.
    // For instance, input (2, 5) will return the string: "00010".
    public static String stringFromInteger(int value, int length) {
        String m  = Integer.toString(value,2);
        while(m.length()<length)
            m = "0"+m;
        return m;
    }

    // Checks whether the character at the given position equals c.
    public boolean hasAt(char c, int pos) {
        return minterm.charAt(pos)==c;
    }

    public boolean hasXAt(int pos) {
        return hasAt('-', pos);
    }

    public boolean has0At(int pos) {
        return hasAt('0', pos);
    }

    public boolean has1At(int pos) {
        return hasAt('1', pos);
    }

    // Changes the character at a given position.
    public void changeAt(char c, int pos) {
        // pos must lie inside the string, or substring throws.
        String pre = minterm.substring(0,pos);
        String post = minterm.substring(pos+1);
        this.minterm = pre + c + post;
    }

    public void changeXAt(int pos) {
        changeAt('-',pos);
    }

    public void change0At(int pos) {
        changeAt('0',pos);
    }

    public void change1At(int pos) {
        changeAt('1',pos);
    }

    // RECURSIVE
    // Returns the list of all minterm indexes enclosed by current minterm.
    // If the current minterm had no "-", then the result contains a single element.
    public ArrayList<Integer> toIndexes() {
        ArrayList<Integer> res = new ArrayList<Integer>();

        int pos = minterm.indexOf("-");
        if (pos==-1) {
            // Case when there is no '-'
            int n = Integer.valueOf(this.minterm,2);
            res.add(n);
        }
        else {
            // CASE: there is '-' at position pos

            // Construct minterm m that has '0' instead of '-'
            Minterm m = new Minterm(this.minterm);
            // m is reused: change1At below overwrites the same position.
            m.change0At(pos);

            // Add recursively everything to the list of results
            res.addAll(m.toIndexes());

            // Construct minterm m that has '1' instead of '-'
            m.change1At(pos);

            // Add recursively everything to the list of results
            res.addAll(m.toIndexes());
        }

        return res;
    }

    // Converts the minterm to its algebraic term
    public String toAlgebraicTerm(String[] varName, boolean productOfSums) {
        String term;
        // An all-'-' term covers every cell: constant 1 in sum form, 0 in product form.
        if (minterm.replaceAll("-", "").length()==0) {
            if (productOfSums) term = "0";
            else term = "1";
        }
        else {
            term = "";
            for(int i=0; i<varName.length; i++) {
                if (!hasXAt(i)) {
                    if (!term.isEmpty()) {
                        if (productOfSums) term += "+";
                        else term += "*";
                    }
                    String v = varName[i];
                    if ((has0At(i) && !productOfSums) || (has1At(i) && productOfSums)) v = "/" + v;
                    term += v;
                }
            }

            if (productOfSums && term.contains("+")) term = "(" + term +")";
        }
        return term;
    }

    private String repeatChar(char c, int n) {
        String resp = "";
        for (int i=0; i<n; i++)
            resp = resp + c;
        return resp;
    }

    /**
     * Reads num characters from offset, last first; each one doubles the map. '-' and '1' mirror
     * it as combine() does, so "1-" gives "0011".
     */
    public String toBinaryMap(int offset, int num) {
        String map = "1";
        for (int i=0; i<num; i++) {
            switch(minterm.charAt(offset+num-i-1)) {
                case '0':
                        map = map + repeatChar('0',map.length());
                        break;

                    case '1':
                        if (map.length()==0) map = "01";
                        map = repeatChar('0',map.length()) + new StringBuilder(map).reverse().toString();
                        break;

                    case '-':
                        map = map + new StringBuilder(map).reverse().toString();
                        break;
            }
        }

        return map;
    }

    // Checks if the indexes of this are enclosed by the other minterms on the list.
    public boolean isEnclosedBy(ArrayList<Minterm> mintermList) {
        // Obtain the list of indexes enclosed by this minterm.
        ArrayList<Integer> idxs1 = toIndexes();

        // Enclose all indexes enclosed by minterms different to the current one!
        ArrayList<Integer> idxs2 = new ArrayList<Integer>();
        // Terms equal to this one are skipped. An empty or otherwise insufficient list gives
        // false.
        for(Minterm m: mintermList) {
            if (m.equals(this)) continue;
            idxs2.addAll(m.toIndexes());
        }
        return idxs2.containsAll(idxs1);
    }

    // Checks if other encloses all the indexes referred by this one.
    public boolean isEnclosedBy(Minterm other) {
        // Obtain the list of indexes enclosed by this minterm.
        ArrayList<Integer> idxs1 = toIndexes();

        // Obtain the list of indexes enclosed by the other minterm.
        ArrayList<Integer> idxs2 = other.toIndexes();

        // Check if other encloses this!
        return idxs2.containsAll(idxs1);
    }
}
