/*
 * Robolectric tests that drive each screen as a user would and check the outcome in the shared
 * FunctionsDAO: listing, creating, opening and deleting functions, the help screen, editing a map
 * cell, the circuit screen and the ad banner. Before each test a new DAO instance is created on
 * the test application and opened; after each test ads are switched back on, because one test
 * turns them off on the shared application. Screens start from their real intents, and results and
 * started activities are read through Robolectric shadows.
 */
package com.miviza.flxkarnaugh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.miviza.commons.FLXApplication;
import com.miviza.commons.view.SeekWithTextView;
import com.miviza.flxkarnaugh.model.FunctionsDAO;
import com.miviza.libs.electronics.Function;
import com.miviza.libs.electronics.views.LogicFunctionTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

import java.util.List;

/** The app's jobs, each through its own screen as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /** The shared DAO: the main screen replaces it, closing the one before. */
    private static FunctionsDAO dao() {
        return FunctionsDAO.getInstance();
    }

    @Before
    public void openDatabase() {
        // newInstance has to come before open; from here on dao() returns this instance.
        FunctionsDAO.newInstance(RuntimeEnvironment.getApplication());
        dao().open();
    }

    @After
    public void showAdsAgain() {
        // setShowAds is global on the application, so without this the banner test would leave ads
        // off for later tests.
        FLXApplication.getInstance().setShowAds(true);
    }

    private static <T extends Activity> T start(Class<T> type, Long functionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (functionId != null) intent.putExtra("function_id", functionId.longValue());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views have sizes when the test begins.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Depth-first search from root for the first Button whose label equals text; returns null if
     * none matches.
     */
    private static Button button(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static View row(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.functionList);
        // Asks the adapter for a new row view instead of a child of the list, so a row is there
        // even before the list lays it out; its tag is the Function at that position.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void startListsStoredFunctions() {
        dao().createFunction("carry", 3, "today");
        MainActivity main = start(MainActivity.class, null);

        ListView list = main.findViewById(R.id.functionList);
        assertEquals(1, list.getCount());
        assertEquals("carry", ((Function) row(main, 0).getTag()).getName());
        // The row text is only checked to begin with the name and the input count.
        assertTrue(((TextView) row(main, 0)).getText().toString().startsWith("carry (3 inputs)"));
    }

    @Test
    public void newFunctionIsStoredListedAndOpened() {
        MainActivity main = start(MainActivity.class, null);
        // The menu action starts the form for a result; the same intent is used below both to
        // build the form and to return its result to main.
        shadowOf(main).clickMenuItem(R.id.action_new_truth_table);
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;

        NewTruthTableActivity form = Robolectric.buildActivity(NewTruthTableActivity.class, asked).setup().get();
        SeekWithTextView inputs = form.findViewById(R.id.seekNumberOfInputs);
        // 4 is the form's starting input count.
        assertEquals(4, inputs.getValue());
        ((EditText) form.findViewById(R.id.editFunctionName)).setText("majority");
        inputs.setValue(3);
        button(form.getWindow().getDecorView(), "Save").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The result is passed to main explicitly; main then stores the function, lists it and
        // opens the editor on it.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(form).getResultIntent());

        List<Function> stored = dao().getAllFunctions();
        assertEquals(1, stored.size());
        assertEquals("majority", stored.get(0).getName());
        // Three inputs give 2^3 = 8 rows, each stored as 0 for a new function.
        assertEquals("00000000", stored.get(0).getOutput());
        assertEquals(1, ((ListView) main.findViewById(R.id.functionList)).getCount());
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditFunctionActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(stored.get(0).getId(), editor.getLongExtra("function_id", -1));

        // A second form built from the same intent and cancelled: main gets RESULT_CANCELED with
        // null data and must store nothing more.
        NewTruthTableActivity cancelled = Robolectric.buildActivity(NewTruthTableActivity.class, asked).setup().get();
        button(cancelled.getWindow().getDecorView(), "Cancel").performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals(1, dao().getAllFunctions().size());
    }

    @Test
    public void tapOpensAndLongPressDeletes() {
        Function kept = dao().createFunction("kept", 2, "today");
        Function gone = dao().createFunction("gone", 2, "today");
        MainActivity main = start(MainActivity.class, null);
        ListView list = main.findViewById(R.id.functionList);

        // Position 0 is "kept", the first one created.
        list.performItemClick(row(main, 0), 0, 0);
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditFunctionActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(kept.getId(), editor.getLongExtra("function_id", -1));

        // The long press returns true and starts the action mode held in mActionMode; its delete
        // item removes row 1 from the database and from the list, then the mode ends and the field
        // goes back to null.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(main, 1), 1, 1));
        main.mActionMode.getMenu().performIdentifierAction(R.id.menu_on_function_delete, 0);

        assertNull(dao().getFunctionById(gone.getId()));
        assertEquals(1, list.getCount());
        assertNull(main.mActionMode);
    }

    @Test
    public void helpShowsTheHelpText() {
        MainActivity main = start(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_help);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        String text = ((TextView) screen.findViewById(R.id.helpText)).getText().toString();
        // The help layout has to contain the phrase "Karnaugh map".
        assertTrue(text.contains("Karnaugh map"));
    }

    @Test
    public void tapOnMapCellStoresItAndShowsTheNewExpression() {
        Function f = dao().createFunction("and", 2, "today");
        EditFunctionActivity editor = start(EditFunctionActivity.class, f.getId());
        assertEquals("and", editor.getTitle().toString());
        KarnaughMapView map = editor.findViewById(R.id.karnaughMapView1);
        // A positive width shows that setup laid the map out, which the touch coordinates below
        // depend on.
        assertTrue(map.getWidth() > 0);

        // Column 1 (A=1), row 1 (B=1): index 3.
        float x = map.mapLeft + 50 + map.box * 1.5f;
        // Both coordinates add 50 to mapTop or mapLeft, the same origin ViewsTest uses for cell 0;
        // 1.5 boxes reaches the centre of the second column and the second row.
        float y = map.mapTop + 50 + map.box * 1.5f;
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 10 ms apart make a tap; one tap on a 0 cell sets it
        // to 1.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));

        // Only index 3 (A=1, B=1) is 1, and it is already in the database with no separate save
        // step.
        assertEquals("0001", dao().getFunctionById(f.getId()).getOutput());
        LogicFunctionTextView label = editor.findViewById(R.id.functionLabel);
        // The label holds HTML with the product dot written as &middot;, so the check reads the
        // last data loaded into it.
        assertTrue(shadowOf(label).getLastLoadData().data.contains("f = A&middot;B<"));

        shadowOf(editor).clickMenuItem(R.id.action_view_circuit);
        Intent circuit = shadowOf(editor).getNextStartedActivity();
        assertEquals(ViewLogicCircuitActivity.class.getName(), circuit.getComponent().getClassName());
        // The circuit screen receives the same id the editor was started with.
        assertEquals(f.getId(), circuit.getLongExtra("function_id", -1));
    }

    @Test
    public void circuitScreenDrawsTheFunctionOrFinishesWithoutOne() {
        Function f = dao().createFunction("xor", 2, "today");
        // "0110" is exclusive or on two inputs: rows 1 and 2 are 1.
        f.setOutput("0110");
        dao().updateFunction(f);
        ViewLogicCircuitActivity screen = start(ViewLogicCircuitActivity.class, f.getId());
        assertEquals("xor", screen.getTitle().toString());
        LogicCircuitView circuit = screen.findViewById(R.id.logicCircuitView1);
        // / marks a negated input, * a product, and + joins the terms.
        assertEquals("/A*B + A*/B", circuit.getKarnaughSolver().toFunction(false));
        Canvas canvas = new Canvas();
        circuit.drawSchematic(canvas, 1f);
        ShadowCanvas drawn = shadowOf(canvas);
        // Three texts are drawn; the first is the input label "A" and the last is the output name
        // "f".
        assertEquals(3, drawn.getTextHistoryCount());
        assertEquals("A", drawn.getDrawnTextEvent(0).text);
        assertEquals("f", drawn.getDrawnTextEvent(2).text);
        assertTrue(drawn.getPathPaintHistoryCount() > 0);

        // With no id the screen is already finishing after setup.
        assertTrue(start(ViewLogicCircuitActivity.class, null).isFinishing());
        // An id with no row leaves the view without a solver; it still draws.
        start(ViewLogicCircuitActivity.class, 999L).findViewById(R.id.logicCircuitView1).draw(new Canvas());
    }

    @Test
    public void bannerLandsInTheScreenUnlessAdsAreOff() {
        MainActivity main = start(MainActivity.class, null);
        LinearLayout layout = main.findViewById(R.id.MainLinearLayout1);
        // The banner is added as the last child and takes its height from its ad size at the
        // screen density.
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
        assertTrue(layout.getChildAt(layout.getChildCount() - 1).getHeight() > 0);

        FLXApplication.getInstance().setShowAds(false);
        LinearLayout quiet = start(MainActivity.class, null).findViewById(R.id.MainLinearLayout1);
        // With ads off nothing is added, so the layout keeps only its own single child.
        assertEquals(1, quiet.getChildCount());
    }
}
