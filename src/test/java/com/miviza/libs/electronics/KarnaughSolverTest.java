/*
 * Plain unit tests for KarnaughSolver built from output strings, one character per table row in
 * index order, with X for don't care. Each minimize call comes before toFunction in the same form,
 * and one solver is minimized in both forms in turn without its table changing.
 */
package com.miviza.libs.electronics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KarnaughSolverTest {
    private static KarnaughSolver solver(int inputs, String outputs) {
        TruthTable tt = new TruthTable(inputs);
        tt.fillFromString(outputs);
        return new KarnaughSolver(tt);
    }

    private static String minimized(KarnaughSolver ks, boolean productOfSums) {
        ks.minimize(productOfSums);
        return ks.toFunction(productOfSums);
    }

    @Test
    public void minimizesAsSumOfProductsAndAsProductOfSums() {
        KarnaughSolver ks = solver(3, "01110110");
        // The ones at rows 1, 2, 3, 5 and 6 of "01110110" are covered by three two-literal
        // products; the zeros at rows 0, 4 and 7 give two sums.
        assertEquals("/B*C + B*/C + /A*C", minimized(ks, false));
        assertEquals("(B+C) * (/A+/B+/C)", minimized(ks, true));
        assertEquals("01110110", ks.getTruthTable().exportToString());
    }

    @Test
    public void constantFunctions() {
        // Constant functions print as 0 or 1 in either form.
        assertEquals("0", minimized(solver(2, "0000"), false));
        assertEquals("0", minimized(solver(2, "0000"), true));
        assertEquals("1", minimized(solver(2, "1111"), false));
        assertEquals("1", minimized(solver(2, "1111"), true));
    }

    @Test
    public void dontCareCellsWidenAGroup() {
        assertEquals("/A*/B", minimized(solver(2, "1000"), false));
        // The X at row 1 lets the group grow from cell 0 alone to cells 0 and 1, which drops B
        // from the term.
        assertEquals("/A", minimized(solver(2, "1X00"), false));
    }

    @Test
    public void textMapPutsEachRowOnItsOwnLine() {
        KarnaughSolver ks = solver(3, "01110110");
        // A and B run across the columns in header order 00, 01, 11, 10 and C runs down the rows;
        // row C=1 reads 1101 from table rows 1, 3, 7 and 5.
        assertEquals(" |0011 A\n |0110 B\n-+----\n0|0110\n1|1101\nC\n", ks.toString());
    }
}
