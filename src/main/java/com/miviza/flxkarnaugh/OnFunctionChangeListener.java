package com.miviza.flxkarnaugh;

/**
 * The changed item is passed as Object, so listeners must cast it.
 */
public interface OnFunctionChangeListener {
	/** This callback is called when a Function has changed. */
	void onFunctionChanged(Object o);
}
