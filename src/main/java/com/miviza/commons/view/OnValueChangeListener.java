/*
 * Callback that receives the view and its old and new integer value.
 */
package com.miviza.commons.view;

import android.view.View;

public interface OnValueChangeListener {
	public void onValueChanged(View view, int oldValue, int newValue);
}
