/*
 * Shows a stored logic function as a circuit. onCreate reads the "function_id" extra, and
 * loadFunction fetches that record through FunctionsDAO, rebuilds a TruthTable from its output
 * string and wraps it in a KarnaughSolver, which is handed to the circuit view.
 * updateOutputFunction then writes the solver's sum-of-products expression into the label. Menu
 * items rescale the circuit view, and the ad view is paused, resumed and destroyed along with the
 * activity.
 */
package com.miviza.flxkarnaugh;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.miviza.flxkarnaugh.model.FunctionsDAO;
import com.miviza.libs.electronics.Function;
import com.miviza.libs.electronics.KarnaughSolver;
import com.miviza.libs.electronics.TruthTable;
import com.miviza.libs.electronics.views.LogicFunctionTextView;
import com.google.android.gms.ads.AdView;

public class ViewLogicCircuitActivity extends Activity {
    private AdView adView;
    private LogicCircuitView lcv = null;
    private LogicFunctionTextView outputFunctionLabel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_circuit_activity);
        adView = FLXKarnaughApp.activateAds(this,R.id.ViewCircuitLinearLayout1);

        lcv = (LogicCircuitView) findViewById(R.id.logicCircuitView1);
        outputFunctionLabel = (LogicFunctionTextView)findViewById(R.id.outputFunctionLabel);

        long fId = getIntent().getLongExtra("function_id",-1);
        // finish() does not return from onCreate, so loadFunction still runs and has to reject -1
        // itself.
        if (fId==-1) finish();
        loadFunction(fId);
    }

    public void loadFunction(long fId) {
        if (fId==-1) return;

        Function f = FunctionsDAO.getFunction(fId, this);
        if (f==null) return;
        if (lcv==null) return;

        TruthTable tt = new TruthTable(f.getNumberOfInputs());
        tt.fillFromString(f.getOutput());
        KarnaughSolver ks = new KarnaughSolver(tt);
        lcv.setKarnaughSolver(ks);
        updateOutputFunction();

        setTitle(f.getName());
    }

    @Override
    public void onPause() {
        // The ad view is paused before super.onPause and resumed after super.onResume, so it is
        // only active while the activity is.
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
        getMenuInflater().inflate(R.menu.view_logic_circuit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch(item.getItemId()) {
            case R.id.action_zoom_in:
                // 1.25 and 0.8 are reciprocals, so zooming in then out gives 1.25 * 0.8 = 1.0, the
                // starting scale.
                lcv.zoomBy(1.25f);
                break;

            case R.id.action_zoom_out:
                lcv.zoomBy(0.8f);
                break;

            case R.id.action_zoom_fit:
                lcv.zoom(1);
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    public void updateOutputFunction() {
        if (outputFunctionLabel==null) return;

        // false selects the sum-of-products form: terms are joined by " + ", or the text is "0"
        // when the solver holds no minterms.
        String txt = lcv.getKarnaughSolver().toFunction(false);
        outputFunctionLabel.setFunction(txt, false, false);
    }
}
