package com.miviza.flxkarnaugh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miviza.flxkarnaugh.model.FunctionsDAO;
import com.miviza.flxkarnaugh.model.FunctionsListAdapter;
import com.miviza.libs.electronics.Function;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Lists stored functions. A tap opens one; a long press starts a contextual action bar for the
 * pressed row.
 */
public class MainActivity extends Activity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	private ListView lv;
	private AdView adView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

        adView = FLXKarnaughApp.activateAds(this, R.id.MainLinearLayout1);

		lv = (ListView)findViewById(R.id.functionList);

		// The DAO singleton must be created and opened before updateList reads getAllFunctions.
		FunctionsDAO.newInstance(this);
		

		FunctionsDAO.getInstance().open();
		
		updateList();
	}
	
	public void updateList() {
		FunctionsListAdapter functionsListAdapter = new FunctionsListAdapter(this, FunctionsDAO.getInstance().getAllFunctions());
		lv.setAdapter(functionsListAdapter);
		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.action_new_truth_table:
				newTruthTable();
				return true;
			case R.id.action_help:
				showHelp();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Check which request we're responding to
		if (requestCode == 1) {
			// Make sure the request was successful
			if (resultCode == RESULT_OK) {
				// Reached only for request code 1 from newTruthTable with RESULT_OK. 4 is used if
				// the input-count extra is missing. The editor opens only when createFunction
				// returns a function.
				String functionName = data.getStringExtra("functionName");
				int numberOfInputs = data.getIntExtra("numberOfInputs", 4);
				
				Function f = FunctionsDAO.getInstance().createFunction(functionName, numberOfInputs,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime()));
				
				if (f != null) {
					updateList();
					showFunction(f);
				}
			}
		}
	}
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 		// The row's tag must hold its Function.
 		Function f = (Function) view.getTag();
		showFunction(f);
    }
    
    public View selectedItemView = null;
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    	// Only one action mode at a time; mActionMode is null when none is active.
    	if (mActionMode != null) {
            return false;
        }
    	// Kept for the callback, which reads its tag and swaps its background.
    	selectedItemView = view;
    	
    	// Start the CAB using the ActionMode.Callback defined below
    	mActionMode = startActionMode(mActionModeCallback);
    	
    	return true;
    }
    
	protected ActionMode mActionMode;  
	  
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
		private Drawable background = null;
		
        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        	// Row listeners are detached while the bar is open and reattached in
        	// onDestroyActionMode.
        	lv.setOnItemClickListener(null);
        	lv.setOnItemLongClickListener(null);
        	
        	// Saved so onDestroyActionMode can restore it after the highlight.
        	background = selectedItemView.getBackground();
        	
        	selectedItemView.setBackground(getResources().getDrawable(R.color.pressed_color));
        	
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.rowselection, menu);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        	Function f = (Function)selectedItemView.getTag();
        	
            switch (item.getItemId()) {
	            case R.id.menu_on_function_show:
	            	showFunction(f);
	                mode.finish(); // Action picked, so close the CAB
	                return true;
	            case R.id.menu_on_function_delete:
	            	deleteFunction(f);
	            	
	                mode.finish(); // Action picked, so close the CAB
	            default:
	                return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
        	
        	selectedItemView.setBackground(background);
        	
            // Cleared so the next long press can start a new action mode.
            mActionMode = null;
            
            lv.setOnItemClickListener(MainActivity.this);
        	lv.setOnItemLongClickListener(MainActivity.this);
        }
    };
	
    public void newTruthTable() {
    	Intent intent = new Intent(this, NewTruthTableActivity.class);
    	startActivityForResult(intent, 1);    	
    }
    
    public void showHelp() {
    	Intent intent = new Intent(this, HelpActivity.class);
    	startActivity(intent);
    }
    
    public void showFunction(Function f) {
    	Intent intent = new Intent(this, EditFunctionActivity.class);
    	intent.putExtra("function_id", f.getId());
    	startActivity(intent);
    	
    	// Runs as soon as the editor is started, not when it returns.
    	updateList();
    }
    
    public void deleteFunction(Function f) {
    	FunctionsDAO.getInstance().deleteFunction(f);
    	
    	updateList();
    }
    
    /**
     * The ad view is paused before super.onPause and resumed after super.onResume.
     */
    @Override
	public void onPause() {
		// Pause the AdView.
		if (adView != null)
			adView.pause();

		super.onPause();
	}
    
    @Override
    public void onResume() {
		super.onResume();

		if (adView != null)
			adView.resume();
	}

	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null)
			adView.destroy();

		super.onDestroy();
	}
}
