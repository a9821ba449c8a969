package com.miviza.libs.electronics;

import java.util.ArrayList;

public class KarnaughSolver {
    private TruthTable truthTable = null;
    private ArrayList<Minterm> minterms = null;

    public KarnaughSolver() {}

    public KarnaughSolver(TruthTable tt) {
        truthTable = tt;
        minterms = null;
    }

    public TruthTable getTruthTable() {
        return truthTable;
    }

    public ArrayList<Minterm> getMintermList() {
        return minterms;
    }

    /**
     * Expands each '-' into '0' then '1' and checks every covered cell. It returns true only if
     * all are allowed, and marks allowed cells 'X' even when the result is false, so callers keep
     * a copy of f. The '1' branch is tried only if the '0' branch succeeded.
     */
    public boolean step(char[] f, char[] comb, boolean neg) {
        boolean result = false;

        // find the first '-' and expand it recursively
        for(int j=0; j<comb.length; j++) {
            if (comb[j]=='-') {
                char[] comb2 = comb.clone();

                // case when bit is zero
                comb2[j] = '0';
                if (step(f,comb2,neg)) {

                    // Case when bit is one
                    comb2[j] = '1';
                    if (step(f,comb2,neg)) {
                        result = true;
                    }
                }
                return result;
            }
        }

        // NOW: We have a full binary combination
        int idx = Integer.valueOf(new String(comb), 2);
        // 'X' cells, already covered, count as allowed, so groups may overlap.
        if ((!neg && f[idx]!='0') || (neg && f[idx]!='1'))
            result = true;
        if (result)
            f[idx] = 'X';
        return result;
    }

    /**
     * Greedy grouping: neg false groups the '1' outputs, true groups the '0' outputs. Each
     * uncovered cell starts a term, and each bit in turn is widened to '-' if the wider group
     * still fits.
     */
    public void minimize(boolean neg) {
        minterms = new ArrayList<Minterm>();
        // Works on a copy, so the truth table keeps its outputs.
        char[]f = truthTable.getOutputs().clone();
        int ni = truthTable.getNumberOfInputs();

        // For every index in KarnaughTable with a one
        for(int i=0; i<f.length; i++) {
            if ((!neg && f[i]=='1') || (neg && f[i]=='0')) {
                // Turn the input bit not to appear more
                f[i] = 'X';

                // Extract combination of bits in index.
                // Ensure length = TruthTable.getNumberOfInputs() with zeroes to the left.
                String scomb = Integer.toString(i,2);
                // Left-pads to ni bits; i=5, ni=4 gives "0101".
                while(scomb.length()< ni)
                    scomb = "0" + scomb;
                char[] comb = scomb.toCharArray();

                // for every input bit, see if there is another in the
                // same group that activates the same output
                for(int b=0; b<ni; b++) {
                    char[] comb2 = comb.clone();

                    // replace with '-' the other possible value for the bit
                    comb2[b] = '-';

                    // try to adjust the new minterm to the function
                    char[] f2 = f.clone();
                    // step marks f directly; f2 is the snapshot restored on failure.
                    boolean ok = step(f,comb2,neg);

                    // if everything is consistent with the original minterm
                    if (ok)
                        comb[b] = '-';

                    else f = f2; // restore previous f
                }

                Minterm minterm = new Minterm(new String(comb));
                minterms.add(minterm);
            }
        }
    }

    /**
     * minterms stays null until minimize() runs. With no terms the result is the constant "0" in
     * sum form and "1" in product form.
     */
    public String toFunction(boolean productOfSums) {
        String result = "";
        if (minterms.size()==0) {
            if (productOfSums) result = "1";
            else result = "0";
        }
        else for(Minterm m: minterms) {
            if (!result.isEmpty()) {
                if (productOfSums) result += " * ";
                else result += " + ";
            }
            result += m.toAlgebraicTerm(truthTable.getInputNames(),productOfSums);
        }
        return result;
    }

    /**
     * Builds reflected bit rows, each 2^num long; combine(2) gives {"0110", "0011"}. Reading
     * header[1] then header[0] per column gives 00, 01, 11, 10.
     */
    public static String[] combine(int num) {
        String[] header = new String[num];
        for(int i=0; i<num; i++)
            header[i] = "0";

        for(int i=0; i<num; i++) {
            for (int j=0; j<num; j++) {
                if (i!=j) {
                    header[i] += new StringBuffer(header[i]).reverse().toString();
                }
                else {
                    int l = header[i].length();
                    for(int k=0; k<l; k++)
                        header[i] += "1";
                }
            }
        }

        return header;
    }

    @Override
    public String toString() {
        // Rows get floor(n/2) variables and columns the rest; 3 inputs give a 2-row by 4-column
        // map.
        int nrows = truthTable.getNumberOfInputs() / 2;
        int ncols = nrows;
        if ((truthTable.getNumberOfInputs() % 2)!=0) ncols++;
        String t = "";
        String sp = "";
        for(int i=0; i<nrows;i++)
            sp = sp + " ";

        String sep = "";
        for(int i=0; i<(1<<ncols) + nrows + 1; i++) {
            if (i==nrows) sep += "+";
            else sep+="-";
        }

        String[] colHeader = combine(ncols);
        for(int i=0; i<ncols; i++) {
            t += sp;
            t += "|" + colHeader[ncols-i-1];
            t += " " + truthTable.getInputNames()[i] + "\n";
        }
        t = t + sep + "\n";

        String[] rowHeader = combine(nrows);

        for(int i=0; i<(1<<nrows); i++) {
            String rp = "";
            for (int j=0; j<nrows; j++)
                rp = rp + rowHeader[nrows-j-1].charAt(i);
            t = t + rp + "|";

            for(int j=0; j<(1<<ncols); j++) {
                String cp = "";
                for (int k=0; k<ncols; k++)
                    cp = cp + colHeader[ncols-k-1].charAt(j);
                // Column bits form the high part of the index and row bits the low part.
                int idx = Integer.parseInt(cp+rp,2);
                char v = truthTable.getOutput(idx);
                t += v;
            }
            t+="\n";
        }
        for(int i=0; i<nrows;i++)
            t = t + truthTable.getInputNames()[ncols+i];
        t+="\n";

        return t;
    }
}
