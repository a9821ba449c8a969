/*
 * Unit tests for Minterm, a term written one character per input, most significant first, with 0,
 * 1 or - for either value. They check how it expands into table indexes, which cells it marks
 * along one map axis, whether another term or a set of terms encloses it, and its text in both
 * algebraic forms.
 */
package com.miviza.libs.electronics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class MintermTest {
    @Test
    public void indexesExpandEachDash() {
        assertEquals(Arrays.asList(5), new Minterm("101").toIndexes());
        // Each dash doubles the indexes: "1--" covers 100 to 111, that is 4 to 7.
        assertEquals(Arrays.asList(4, 5, 6, 7), new Minterm("1--").toIndexes());
    }

    @Test
    public void binaryMapFollowsTheMapHeaders() {
        // Map headers run 00, 01, 11, 10.
        assertEquals("0100", new Minterm("01").toBinaryMap(0, 2));
        // toBinaryMap(0, 2) reads two characters from position 0 and marks each header it matches:
        // "1-" matches 11 and 10, which gives 0011.
        assertEquals("0011", new Minterm("1-").toBinaryMap(0, 2));
        assertEquals("1001", new Minterm("-0").toBinaryMap(0, 2));
        // (2, 1) reads only the third character against headers 0 and 1; "0-1" has 1 there, which
        // gives 01.
        assertEquals("01", new Minterm("0-1").toBinaryMap(2, 1));
    }

    @Test
    public void enclosure() {
        Minterm term = new Minterm("01-");
        assertTrue(term.isEnclosedBy(new Minterm("0--")));
        assertFalse(term.isEnclosedBy(new Minterm("11-")));
        ArrayList<Minterm> others = new ArrayList<>(Arrays.asList(term, new Minterm("010"), new Minterm("-11")));
        // The cells of 01- are 010 and 011, and the other terms 010 and -11 cover both; once -11
        // is removed the term itself in the list does not count, so the check fails.
        assertTrue(term.isEnclosedBy(others));
        others.remove(2);
        assertFalse(term.isEnclosedBy(others));
    }

    @Test
    public void algebraicTermsInBothForms() {
        String[] names = {"A", "B", "C"};
        assertEquals("/A*C", new Minterm("0-1").toAlgebraicTerm(names, false));
        // In product-of-sums form each literal is inverted, so "0-1" becomes (A+/C); a single
        // literal gets no parentheses.
        assertEquals("(A+/C)", new Minterm("0-1").toAlgebraicTerm(names, true));
        assertEquals("/B", new Minterm("-1-").toAlgebraicTerm(names, true));
        // All dashes print as 1 for a product and 0 for a sum.
        assertEquals("1", new Minterm("---").toAlgebraicTerm(names, false));
        assertEquals("0", new Minterm("---").toAlgebraicTerm(names, true));
    }
}
