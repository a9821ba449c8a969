package com.miviza.commons;

/**
 * Two integers held together; KarnaughMapView keeps a run's start in A and its length in B.
 */
public class IntegerPair {
	private int a;
	private int b;

	public IntegerPair(int a, int b) {
		this.a = a;
		this.b = b;
	}

	public int getA() {
		return a;
	}

	public int getB() {
		return b;
	}
}
