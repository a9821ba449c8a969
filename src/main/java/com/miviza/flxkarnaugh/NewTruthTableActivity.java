/*
 * Collects a function name and an input count from a form and returns them to the starting
 * activity as a result intent, or returns a cancelled result with no data.
 */
package com.miviza.flxkarnaugh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.miviza.commons.view.SeekWithTextView;

public class NewTruthTableActivity extends Activity {
	private EditText editFunctionName;
	private SeekWithTextView seekNumberOfInputs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_truth_table_activity);

		editFunctionName = (EditText)findViewById(R.id.editFunctionName);
		seekNumberOfInputs = (SeekWithTextView)findViewById(R.id.seekNumberOfInputs);

		// The input count is capped at 10 and starts at 4.
		seekNumberOfInputs.setMaxValue(10);
		seekNumberOfInputs.setValue(4);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Nothing is inflated, so the options menu stays empty.
		return true;
	}
	
	public void saveAction(View view) {
		Intent returnIntent = new Intent();
		// These extra keys must match the ones the caller reads back in its result handler.
		returnIntent.putExtra("functionName",editFunctionName.getText().toString());
		returnIntent.putExtra("numberOfInputs",seekNumberOfInputs.getValue());
		setResult(RESULT_OK,returnIntent);     
		finish();
	}
	
	public void cancelAction(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
