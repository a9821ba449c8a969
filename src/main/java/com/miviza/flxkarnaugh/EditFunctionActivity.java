/*
 * Opens the function whose id arrives in the "function_id" extra, loads its stored output string
 * into a truth table and gives a solver for that table to the Karnaugh map view. The activity is
 * the map's change listener, so each change on the map writes the whole table back through
 * FunctionsDAO and refreshes the minimized label. The ad banner follows the activity's pause,
 * resume and destroy calls, and the menu passes the same id on to the circuit screen.
 */
package com.miviza.flxkarnaugh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.miviza.flxkarnaugh.model.FunctionsDAO;
import com.miviza.libs.electronics.Function;
import com.miviza.libs.electronics.KarnaughSolver;
import com.miviza.libs.electronics.TruthTable;
import com.miviza.libs.electronics.views.LogicFunctionTextView;
import com.google.android.gms.ads.AdView;

/**
 * Edits one stored function on its Karnaugh map. Every tapped cell is stored at once and the
 * minimized expression is shown above the map.
 */
public class EditFunctionActivity extends Activity implements OnFunctionChangeListener {
    private AdView adView;
    private KarnaughMapView kmv = null;
    private LogicFunctionTextView functionLabel = null;
    /**
     * The row being edited; onFunctionChanged writes the map's table into it and stores it.
     */
    private Function function = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_function_activity);
        // Each lifecycle hook below checks adView for null before passing the call on.
        adView = FLXKarnaughApp.activateAds(this,R.id.EditFunctionLinearLayout1);

        kmv = (KarnaughMapView) findViewById(R.id.karnaughMapView1);
        functionLabel = (LogicFunctionTextView)findViewById(R.id.functionLabel);
        kmv.addOnFunctionChangeListener(this);

        long fId = getIntent().getLongExtra("function_id",-1);
        // finish() does not end onCreate, so loadFunction still runs and returns at once on -1.
        if (fId==-1) finish();
        loadFunction(fId);
    }

    /**
     * Stops quietly on -1 or a missing row, leaving the map and the title as they were; otherwise
     * rebuilds the table with the stored input count and gives the map a new solver.
     */
    public void loadFunction(long fId) {
        if (fId==-1) return;

        function = FunctionsDAO.getFunction(fId, this);
        if (function==null) return;

        TruthTable tt = new TruthTable(function.getNumberOfInputs());
        tt.fillFromString(function.getOutput());
        kmv.setKarnaughSolver(new KarnaughSolver(tt));
        updateOutputFunction();

        setTitle(function.getName());
    }

    @Override
    public void onFunctionChanged(Object o) {
        // The whole table is exported, e.g. "0001" after cell 3 of a two-input map is set to 1.
        function.setOutput(kmv.getKarnaughSolver().getTruthTable().exportToString());
        FunctionsDAO.getInstance().updateFunction(function);
        updateOutputFunction();
    }

    @Override
    public void onPause() {
        if (adView!=null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView!=null) adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView!=null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_function, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()==R.id.action_view_circuit) {
            Intent intent = new Intent(this, ViewLogicCircuitActivity.class);
            // The id is read again from the launching intent, not from function, so it is passed
            // on even when no row was loaded.
            intent.putExtra("function_id", getIntent().getLongExtra("function_id",-1));
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void updateOutputFunction() {
        String txt = kmv.getKarnaughSolver().toFunction(false);
        functionLabel.setFunction(txt, false, false);
    }
}
