/*
 * Draws a Karnaugh map for the truth table held by a KarnaughSolver inside a pan/zoom view,
 * overlays the solver's minterm groups as translucent rounded rectangles, and lets a tap cycle a
 * cell's output through 0, 1 and X. setKarnaughSolver minimizes and then calls updatePaints, which
 * caches the layout (cell size, map origin, header strings), the text paints, mPaint1 and the
 * group rectangles. scaledDraw only reads that cache, so updatePaints must run after any solver,
 * truth-table or size change and before drawing. A tap edits the truth table, re-runs
 * setKarnaughSolver to rebuild everything, then notifies the registered listeners.
 */
package com.miviza.flxkarnaugh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.miviza.commons.IntegerPair;
import com.miviza.commons.view.FLXPanZoomView;
import com.miviza.libs.electronics.KarnaughSolver;
import com.miviza.libs.electronics.Minterm;

import java.util.ArrayList;
import java.util.List;

public class KarnaughMapView extends FLXPanZoomView {
	
	private KarnaughSolver	ks  = null;
	/**
	 * When true, onSingleTapUp leaves the truth table untouched but still consumes the tap.
	 */
	private boolean         locked = false;
	
	/**
	 * Created in init; adding and notifying listeners both depend on it existing.
	 */
	private List<OnFunctionChangeListener>  listeners;
	
    private TextPaint mTextPaint1; // generic
    private TextPaint mTextPaintRowHeader;
    private TextPaint mTextPaintColHeader;
    private TextPaint mTextPaintInputVars;
    private TextPaint mTextPaintValues;
    private TextPaint mTextPaintGroupTitle;
    
    private Paint mPaint1;
    
    ArrayList<KarnaughRect> rects;
	
	/**
	 * numVCols and numVRows are how many input variables sit on each axis; numCols and numRows are
	 * the cell counts, 2 to those powers.
	 */
	int numCols, numRows;
	int numVCols, numVRows;
	String[] colHeader, rowHeader;
	
	/**
	 * Screen-pixel geometry set by updatePaints: box is the square cell side, and mapLeft and
	 * mapTop place the whole map, headers included, centred in the view.
	 */
	float mapWidth, mapHeight, box, mapTop, mapLeft;
    float     mGroupTitleHeight;

	public KarnaughMapView(Context context) {
		super(context);
	}
	
	public KarnaughMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KarnaughMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void addOnFunctionChangeListener(OnFunctionChangeListener ofcl) {
		if (!listeners.contains(ofcl)) {
			listeners.add(ofcl);
		}
	}

	public void functionChanged() {
		for (OnFunctionChangeListener fcl : listeners) {
			fcl.onFunctionChanged(this);
		}
	}
	
	public void setKarnaughSolver(KarnaughSolver ks) {
		this.ks = ks;
		
		ks.minimize(false);
		
		updatePaints();
		invalidate();
	}
	
	public KarnaughSolver getKarnaughSolver() {
		return ks;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public boolean getLocked() {
		return locked;
	}

	@Override
	protected void init(Context c, AttributeSet attrs, int style) {
		super.init(c, attrs, style);

		listeners = new ArrayList<>();

		// Set up the paints
		updatePaints();
	}	
	
	/**
	 * Cell size and map position derive from the view size, so both are recomputed here.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		updatePaints();
		invalidate();
	}
	
	/**
	 * Builds the bit label for one cell position by taking character index from each header entry,
	 * last entry first, so the result has one character per entry.
	 */
	public String combinationFor(String[] headerArray, int index) {
		String result = "";
		for (int i = 0, n = headerArray.length; i < n; i++) {
			result = result + headerArray[n-i-1].charAt(index);
		}
		return result;
	}
	
	public void updatePaints() {
		// With no solver or no inputs nothing is laid out, and scaledDraw returns early on the
		// same test.
		if ((ks == null) || (ks.getTruthTable().getNumberOfInputs()==0)) { return; }

		numVCols = ks.getTruthTable().getNumberOfInputs() / 2;
		numVRows = numVCols;
		// An odd input count puts the extra variable on the column axis: 5 inputs give 3 column
		// variables and 2 row variables, an 8 by 4 map.
		if (numVCols + numVRows != ks.getTruthTable().getNumberOfInputs()) { numVCols += 1; }
		numCols = 1 << numVCols;
		numRows = 1 << numVRows;
		
		colHeader = KarnaughSolver.combine(numVCols);
		rowHeader = KarnaughSolver.combine(numVRows);

		// Sixty pixels are reserved: a 50 px header band on the top and left plus 5 px padding on
		// each side.
		int maxNumBoxesW = getWidth() - 50 - 5 - 5;
		int maxNumBoxesH = getHeight() - 50 - 5 -5;
		float boxW = (float) maxNumBoxesW / (float) numCols;
		float boxH = (float) maxNumBoxesH / (float) numRows;
		
		// The smaller of the two fits keeps cells square: a 660 by 460 view with 4 by 4 cells
		// gives boxW 150, boxH 100, so box is 100, mapWidth 460 and mapLeft 100.
		if (boxW < boxH) { box = boxW; } else { box = boxH; }
		
		mapWidth = (int) (50.0f + 5.0f + box * numCols + 5.0f);
		mapHeight = (int) (50.0f + 5.0f + box * numRows + 5.0f);
		mapLeft = (getWidth() - mapWidth) / 2.0f;
		mapTop = (getHeight() - mapHeight) / 2.0f;
		
        mTextPaint1 = new TextPaint();
        mTextPaint1.setFlags( Paint.ANTI_ALIAS_FLAG );
        mTextPaint1.setTextAlign( Paint.Align.LEFT );
        mTextPaint1.setColor( Color.BLACK );
        
        mTextPaintRowHeader = new TextPaint(mTextPaint1);
        String text = new Minterm(0, numVRows).toString();
        bestFitFontSize(mTextPaintRowHeader, text, (int) box, 20);

        mTextPaintColHeader = new TextPaint(mTextPaint1);
        text = new Minterm(0, numVCols).toString();
        bestFitFontSize(mTextPaintColHeader, text, (int) box, 20);
        
        mTextPaintInputVars = new TextPaint(mTextPaint1);
        bestFitFontSize(mTextPaintInputVars, "A", (int) (box * numRows), 30);

        mTextPaintValues = new TextPaint(mTextPaint1);
        // Cell values are fitted to 65% of a cell and drawn grey so group outlines stay readable
        // over them.
        bestFitFontSize(mTextPaintValues, "X", (int) (box * 0.65f), (int) (box * 0.65f));
        mTextPaintValues.setColor(Color.GRAY);
        
        mTextPaintGroupTitle = new TextPaint(mTextPaint1);
        mTextPaintGroupTitle.setColor(Color.BLACK);
        // The group label size is fitted from the first minterm's text to a third of a cell; with
        // no minterms mGroupTitleHeight keeps its previous value.
        if (ks.getMintermList().size() > 0) {
        	text = ks.getMintermList().get(0).toString();
        	bestFitFontSize(mTextPaintGroupTitle, text, (int) (box/3.0f), (int) (box/3.0f));
        	mGroupTitleHeight = getHeightOfText(mTextPaintGroupTitle, text);
        }
        
        rects = new ArrayList<>();        
		// Each successive group is inset a further pinc, spread over a quarter cell, plus a fixed
		// 2 px, so overlapping groups remain distinguishable.
		float pinc = (box/4.0f) / (float) ks.getMintermList().size();
		
		for (int midx = 0; midx < ks.getMintermList().size(); midx++) {				
			Minterm minterm = ks.getMintermList().get(midx);
			// The minterm's first numVCols positions map to columns and the rest to rows, matching
			// how scaledDraw orders input names and cell indices.
			String mapCols = minterm.toBinaryMap(0, numVCols);
			String mapRows = minterm.toBinaryMap(numVCols, numVRows);
			
			ArrayList<IntegerPair> rangsX = translateToRegions(mapCols);
			ArrayList<IntegerPair> rangsY = translateToRegions(mapRows);			
			
			float hbs = box / 2.0f; 
			float p = midx * pinc + 2.0f;
			
	        // A group that wraps on both axes yields up to two ranges per axis, so up to four
	        // rectangles per minterm.
	        for (IntegerPair px : rangsX) {
	        	for (IntegerPair py : rangsY) {

	        	    float bx = mapLeft + 50.0f + px.getA() * box + p;	        	    
	        	    float by = mapTop + 50.0f + py.getA() * box + p;
	        	    // Width is the run length in cells minus the inset on both sides; a start of
	        	    // -1 places the rectangle partly left of or above the grid, where scaledDraw's
	        	    // clip cuts it off.
	        	    float bw = px.getB() * box - p - p;
	        	    float bh = py.getB() * box - p - p;	        	      		
	        		
	        		String mtxt = minterm.toString();
	        		final RectF rectangle = new RectF(bx, by, bx + bw, by + bh);
	        		
	        		KarnaughRect r = new KarnaughRect(hbs, rectangle, mtxt);            		            		
	        		
	        		rects.add(r);
	        	}
	        }
	    }
		
        mPaint1 = new Paint();
        mPaint1.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint1.setColor(Color.GREEN);
        mPaint1.setStyle(Style.STROKE);
        mPaint1.setStrokeWidth(3.0f);
	}

	/**
	 * One drawable piece of a minterm group in screen coordinates; hbs, half a cell, is the corner
	 * radius, so single-cell pieces look round.
	 */
	private class KarnaughRect {

		private RectF 	rectangle;
		public float    hbs;
		public String   text;
		
		public KarnaughRect(float hbs, final RectF rect, String text) { 
			this.rectangle = rect;
			this.hbs = hbs;	
			this.text = text;
		}
		
		public void drawIt(Canvas canvas) {
			// Fills translucently then strokes in blue; mPaint1 is shared, so scaledDraw sets its
			// colour and style again before each use.
			mPaint1.setColor(Color.argb(64, 0, 255, 0));
    		mPaint1.setStyle(Style.FILL);
    		canvas.drawRoundRect(rectangle, hbs, hbs, mPaint1);
    		
    		mPaint1.setColor(Color.BLUE);
    		mPaint1.setStyle(Style.STROKE);
    		canvas.drawRoundRect(rectangle, hbs, hbs, mPaint1);    		
    		
    		// The label baseline is dropped by the text height so the label sits inside the
    		// rectangle's top-left corner.
    		canvas.drawText(text, rectangle.left, rectangle.top + mGroupTitleHeight, mTextPaintGroupTitle);
		}		
	}
	
    @Override
    protected void drawCenteredText(Canvas canvas, TextPaint paint, String text, float cx, float cy, float parentWidth, float parentHeight, float angle) {
    	PointF size = getSizeOfText(paint, text);

        canvas.save();
        
        canvas.translate(cx, cy);
        canvas.rotate(angle, 0, 0);
        // Shifting by half the measured width and height centres the text on (cx, cy) in the
        // rotated frame, so vertical headers rotate about their own centre.
        canvas.translate(-size.x / 2, size.y / 2);

        canvas.drawText(text, 0, 0, paint);
        
        canvas.restore();
	}	
	
	@Override
	protected void preScaledDraw(Canvas canvas) {		
	}
	
	@Override
	protected void scaledDraw(Canvas canvas) {
		if ((ks == null) || (ks.getTruthTable().getNumberOfInputs()==0)) { return; }
				
		mPaint1.setColor(Color.WHITE);
		mPaint1.setStrokeWidth(3.0f);
		mPaint1.setStyle(Style.FILL_AND_STROKE);
		// Paints the whole view white first so nothing from earlier frames shows through.
		canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), mPaint1);		
		
		mPaint1.setColor(Color.LTGRAY);
		mPaint1.setStrokeWidth(3.0f);
		mPaint1.setStyle(Style.FILL_AND_STROKE);
		// Left Rect
		canvas.drawRect(
			mapLeft + 30.0f, mapTop + 50.0f, 
			mapLeft + 30.0f + 20.0f, mapTop + 50.0f + mapHeight - 60.0f, mPaint1);		
		// Top Rect
		canvas.drawRect(
			mapLeft + 50.0f, mapTop + 30.0f, 
			mapLeft + 50.0f + mapWidth - 60.0f, mapTop + 30.0f + 20.0f, mPaint1);		
		
		mPaint1.setColor(Color.BLACK);
		mPaint1.setStyle(Style.STROKE);
		// Left Rect
		canvas.drawRect(
			mapLeft + 30.0f, mapTop + 50.0f, 
			mapLeft + 30.0f + 20.0f, mapTop + 50.0f + mapHeight - 60.0f, mPaint1);		
		// Top Rect
		canvas.drawRect(
			mapLeft + 50.0f, mapTop + 30.0f, 
			mapLeft + 50.0f + mapWidth - 60.0f, mapTop + 30.0f + 20.0f, mPaint1);				
		// Main Rect
		canvas.drawRect(
				mapLeft + 50.0f, mapTop + 50.0f, 
				mapLeft + 50.0f + mapWidth - 60.0f, mapTop + 50.0f + mapHeight - 60.0f, mPaint1);
		
		mPaint1.setStrokeWidth(1.0f);
		// Vertical lines
		int lineX;
		// Grid lines run from 30 px above the cells and 30 px left of them, so they also divide
		// the header strips per cell.
		for (int x = 0; x <= numCols; x++) {
			lineX = (int) (mapLeft + 50.0f + x * box);
			canvas.drawLine(lineX, 30.0f + mapTop, lineX, mapTop + mapHeight - 10.0f, mPaint1);			
		}		
		
		// Horizontal lines
		int lineY;
		for (int y = 0; y <= numRows; y++) {
			lineY = (int) (mapTop + 50.0f + y * box);
			canvas.drawLine(mapLeft + 30.0f, lineY, mapLeft + mapWidth - 10.0f, lineY, mPaint1);			
		}
		
		// Row Combination Headers
		for (int y = 0; y < numRows; y++) {
			String rp = "";
			for (int v = 0; v < numVRows; v++) {
				// Same bit order as combinationFor, built inline.
				rp = rp + rowHeader[numVRows-v-1].charAt(y);
			}
			
			drawCenteredText(canvas, mTextPaintRowHeader, rp, mapLeft + 30.0f + 10.0f, mapTop + 50.0f + y * box + box / 2.0f, box, 20, TEXT_BOTTOM_TO_TOP);
		}

		// Col Combination Headers
		for (int x = 0; x < numCols; x++) {
			String cp = combinationFor(colHeader, x);
			
			drawCenteredText(canvas, mTextPaintColHeader, cp, mapLeft + 50.0f + x * box + box / 2.0f, mapTop + 30.0f + 10.0f, box, 20, TEXT_LEFT_TO_RIGHT);
		}						
		
		// Row Header text
		String rt = "";
    	for (int v = 0; v < numVRows; v++) {
    		// Row variables are the input names after the first numVCols, matching the column/row
    		// split of the minterm maps.
    		rt = rt + ks.getTruthTable().getInputNames()[numVCols + v];
    	}
		drawCenteredText(canvas, mTextPaintInputVars, rt, mapLeft + 15.0f, mapTop + 50.0f + numRows * box / 2.0f, numRows*box, 30, TEXT_BOTTOM_TO_TOP);
    	
		// Col Header text
		String ct = "";
    	for (int v = 0; v < numVCols; v++) {
    		ct = ct + ks.getTruthTable().getInputNames()[v];
    	}
		drawCenteredText(canvas, mTextPaintInputVars, ct, mapLeft + 50.0f + numCols * box / 2.0f, mapTop + 15.0f, numCols*box, 30, TEXT_LEFT_TO_RIGHT);

		// Values		
		for (int y = 0; y < numRows; y++) {			
			String rp = combinationFor(rowHeader, y);
			
			for (int x = 0; x < numCols; x++) {				
				String cp = combinationFor(colHeader, x);
				
				// Column bits form the high-order part of the truth-table index: with 4 inputs, cp
				// "01" and rp "10" give "0110", index 6.
				int idx = Integer.parseInt(cp+rp, 2);
				String v = String.valueOf(ks.getTruthTable().getOutput(idx));
				
				float cellX = mapLeft + 50.0f + x * box + box / 2.0f;
				float cellY = mapTop + 50.0f + y * box + box / 2.0f;
			
				drawCenteredText(canvas, mTextPaintValues, v, cellX, cellY, box * 0.65f, box * 0.65f, TEXT_LEFT_TO_RIGHT);
			}			
		}
		
		if (ks.getMintermList() == null) { return; }
		
		canvas.save();
		// Clipping to the cell area trims the pieces of wrapping groups that extend past the map
		// edge.
		canvas.clipRect(new RectF(mapLeft + 50.0f, mapTop + 50.0f, mapLeft + 50.0f + mapWidth - 60.0f, mapTop + 50.0f + mapHeight - 60.0f));
		
		for (KarnaughRect r : rects) {
    		r.drawIt(canvas);
    	}
		
		canvas.restore();
	}

	/**
	 * Turns one axis of a minterm map, one '0' or '1' per cell, into (start, length) runs of set
	 * cells, splitting a run that wraps past the end into a piece at the end and a piece starting
	 * at -1; an empty string gives an empty list.
	 */
	public ArrayList<IntegerPair> translateToRegions(String str) {
		int items = str.length();
		char last = '0';
		ArrayList<IntegerPair> rangs = new ArrayList<>();
				
		for (int i = 0; i < items; i++) {
			if (i == 0) {
				// A leading '1' that continues a run ending at the last cell must not start its
				// own run, so last takes the final character; when the axis is all ones no wrap
				// exists and the run starts at 0.
				if (str.charAt(0) == '1') {
					// Search for first zero
					boolean foundZero = false;
					for (int ix = 0; ix < items; ix++) {
						if (str.charAt(ix) == '0') { foundZero = true; break; }
					}
					if (foundZero) {
						last = str.charAt(items-1);
					} else {
						last = '0';
					}
				}
			}
			
			if (str.charAt(i) == '1' && last == '0') {
				// first ON bit found
				// Now find the last one
				int ix = 0;
				for (ix = 0; ix < items; ix++) {
					// Indices past the end wrap to the start, so a run is followed around the
					// axis.
					int iOnAxes = (i + ix >= items) ? i + ix - items : i + ix;
					if (str.charAt(iOnAxes) == '0') {
						break;
					}
				}
				// Trace "1001": the run found at i 3 continues through index 0, ix is 2, and since
				// 5 exceeds 4 it adds (3, 2) and (-1, 2), each reaching one cell beyond the edge
				// for clipping to cut.
				if (i + ix > items) {
			    	rangs.add(new IntegerPair(i, items-i+1));
				    rangs.add(new IntegerPair(-1, i + ix - items+1));
				} else {
					rangs.add(new IntegerPair(i, ix));
				}			
				// Skips the rest of the run; the loop's increment then moves past it.
				i += ix - 1;
			}
			// Guards the charAt below after a skip reaches or passes the end.
			if (i >= items) { break; }
			last = str.charAt(i);	
		}
		return rangs;
	}	
	
	@Override
	protected void postScaledDraw(Canvas canvas) {
	}
	
	@Override
	public boolean onUp(MotionEvent e) {
		return super.onUp(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (!locked) {
			// Screen coordinates become map coordinates by adding the pan offset and dividing by
			// the zoom scale.
			float mapX = (mOffsetX + e.getX()) / mScale;
			float mapY = (mOffsetY + e.getY()) / mScale;
			
			// With box 100 and mapLeft 100, a mapX of 275 gives floor(125 / 100), column 1.
			int col = (int) Math.floor((mapX - mapLeft - 50.0f) / box);
			int row = (int) Math.floor((mapY - mapTop - 50.0f) / box);

			// Taps on the headers or outside the grid are passed to the pan/zoom handling
			// unchanged.
			if (row < 0 || row >= numRows || col < 0 || col >= numCols) { return super.onSingleTapUp(e); }
			
			String cp = combinationFor(colHeader, col);
			String rp = combinationFor(rowHeader, row);
			
			int idx = Integer.parseInt(cp+rp, 2);
			
			char output = ks.getTruthTable().getOutput(idx);
			
			// Cycles 0, 1, X; any other character resets to '0'.
			if (output == '0') { output = '1'; } else if (output == '1') { output = 'X'; } else { output = '0'; }
			ks.getTruthTable().setOutput(idx, output);
			
			// Re-minimizes and rebuilds the cached layout and group rectangles before listeners
			// see the change.
			setKarnaughSolver(ks);
			
			functionChanged();
		}
		return true;
	}
	
}
