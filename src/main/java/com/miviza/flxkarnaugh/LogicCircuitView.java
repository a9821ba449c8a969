package com.miviza.flxkarnaugh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;

import java.util.Iterator;

import com.miviza.commons.Dimension;
import com.miviza.commons.view.FLXPanZoomView;
import com.miviza.libs.electronics.KarnaughSolver;
import com.miviza.libs.electronics.Minterm;
import com.miviza.libs.electronics.TruthTable;

/**
 * Draws the minimized sum-of-products circuit into an offscreen bitmap at twice the schematic
 * size, then scales it to fit the view when drawn.
 */
public class LogicCircuitView extends FLXPanZoomView {

    private Bitmap bmp = null;
    private Paint mPaint1 = new Paint();
    private TextPaint mTextPaint1;
    private KarnaughSolver ks = null;
    private double scale = 1.0;

    private static final int XMARGIN = 25;
    private static final int YMARGIN = 25;

    public LogicCircuitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LogicCircuitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogicCircuitView(Context context) {
        this(context, null, 0);
    }

    /**
     * ks must not be null. minimize runs before updateSchematic, which reads the solver's minterm
     * list to size and draw the circuit.
     */
    public void setKarnaughSolver(KarnaughSolver ks) {
        this.ks = ks;
        ks.minimize(false);
        updateSchematic();
        invalidate();
    }

    /**
     * Gets the KarnaughSolver associated with this view.
     * @return the solver
     */
    public KarnaughSolver getKarnaughSolver() {
        return this.ks;
    }

    /** Inicialitza la View */
    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);

        // Returns at once while no solver is set; the schematic is built once one is.
        updateSchematic();
    }

    /**
     * Es crida cuan canvia el tamany de la View i serveix per recalcular l'esquema respectant els limits de la View.
     * @param w amplada
     * @param h alcada
     * @param oldw oldw
     * @param oldh oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The fit scale depends on the view size, so the scale and bitmap are rebuilt on every
        // size change.
        updateSchematic();
        invalidate();
    }

    public void updateSchematic() {
        if (ks == null || ks.getTruthTable().getNumberOfInputs() == 0)
            return;

        Dimension schematicSize, viewSize;

        schematicSize = getSizeForSchematic(ks);
        viewSize = new Dimension(this.getWidth() - this.getPaddingLeft() - this.getPaddingRight(),this.getHeight() - this.getPaddingTop() - this.getPaddingBottom());

        // calcula l'escala per acoplarla a la View
        double scX = (float)viewSize.getWidth()/(float)schematicSize.getWidth();
        double scY = (float)viewSize.getHeight()/(float)schematicSize.getHeight();

        if (scX < scY) this.scale = scX;
        else this.scale = scY;

        mTextPaint1 = new TextPaint();
        mTextPaint1.setFlags(Paint.ANTI_ALIAS_FLAG);
        mTextPaint1.setTextAlign(Paint.Align.LEFT);
        mTextPaint1.setTextSize(32);
        mTextPaint1.setColor(Color.BLACK);

        mPaint1 = new Paint();
        mPaint1.setAntiAlias(true);
        mPaint1.setStyle(Paint.Style.STROKE);
        mPaint1.setStrokeWidth(3);
        mPaint1.setStrokeCap(Paint.Cap.ROUND);
        mPaint1.setStrokeJoin(Paint.Join.ROUND);
        mPaint1.setColor(Color.BLACK);

        // The bitmap is twice the zoom-1 size so detail survives magnification; scaledDraw divides
        // the scale by 2 to compensate.
        int bmp_w = schematicSize.getWidth() * 2;
        int bmp_h = schematicSize.getHeight() * 2;

        bmp = Bitmap.createBitmap(bmp_w, bmp_h, Bitmap.Config.ARGB_8888);	/* Create a mutable bitmap at double size */

        Canvas c = new Canvas(bmp);		// Create a canvas to draw onto the new bitmap
        // Must stay equal to the bitmap multiplier above, or the drawing is clipped or leaves
        // blank space.
        float zoom = 2.0f;				// zoom mes gran perque es vegi mes detallat

        drawSchematic(c, zoom);
    }

    public Dimension getSizeForSchematic (KarnaughSolver ks) {
        TruthTable tt = ks.getTruthTable();
        final int numInputs = tt.getNumberOfInputs();
        int numMinterms = ks.getMintermList().size();
        Minterm m;

        int h = 0, w = 0;	// Per calcular el tamany necessari (en pixels i a zoom 1).

        // No minterms means the output is always 0 (ground symbol); one minterm with every input
        // '-' means it is always 1 (supply symbol). Both use a fixed 250x150.
        if (numMinterms == 0) {
            h = 150;
            w = 250;

            return new Dimension(w, h);
        }

        if (numMinterms == 1 && numberOfIncludedInputs(ks.getMintermList().get(0)) == 0) {
            h = 150;
            w = 250;

            return new Dimension(w, h);
        }

        // Calcula l'alcada

        h = 100;		// alcada inicial

        for(Iterator<Minterm> i=ks.getMintermList().iterator();i.hasNext();) {
            m = i.next();

            int n = numberOfIncludedInputs(m);
            int ySep = 10;

            // Same spacing rule as drawSchematic: 20 for 2 wires, 15 for 3, 10 otherwise.
            if (n == 2) ySep = 20;
            else if (n == 3) ySep = 15;

            h += (n-1)*ySep; // (totes les línies horitzontals possibles (4...))
            h += 10;		// dues línies de sortida (una per l'OR i una altre pel NOT)
            h += 10;		// un tros de línia de sortida
            h += 20;		// una separació
        }

        // Calcula l'amplada

        int xSep = 50;	// separacio entre dos inputs (port AND de n inputs)
        int ySep = 10;

        if (numMinterms == 2) ySep = 20;
        else if (numMinterms == 3) ySep = 15;

        // Width example with 3 inputs and 2 minterms: 25+150+60+50+20+50+60+100+25 = 540. The
        // terms mirror xFinalGate and xFinalWire in drawSchematic.
        w = XMARGIN;				// marge respecte el marc
        w += xSep * numInputs;		// columnes dels inputs
        w += 60;					// port inicial
        w += xSep;					// separacio inicial
        w += ySep * numMinterms / 2;// separacions per els ports OR
        w += xSep;					// port OR
        w += 60;					// Línies
        if (numMinterms > 4) w+= 10 * (numMinterms - 4);
        w += 100;	// port NOT
        w += 25;	// Raya del not

        h += YMARGIN;

        return new Dimension(w, h);
    }

    /**
     * Counts positions that are not '-', i.e. the literals in the product term; assumes one
     * character per input.
     */
    public int numberOfIncludedInputs(Minterm m) {
        int n = 0;
        for(char c:m.toString().toCharArray()) {
            if (c != '-') n++;
        }
        return n;
    }

    /**
     * Dibuixa l'esquema del circuit.
     * @param c Canvas
     */
    protected void drawSchematic(Canvas c, float zoomFactor) {
        if (ks == null) return;

        TruthTable tt = ks.getTruthTable();				// Obte la TruthTable
        final int numInputs = tt.getNumberOfInputs();	// El numero d'inputs també és el nombre de portes (possibles) que hem de dibuixar
        if (numInputs == 0) return;						// Si no hi han portes, no fem res

        int numMinterms = ks.getMintermList().size();	// Obte el numero de minterms
        Minterm m;										// Declara una variable minterm
        Dimension dim;

        dim = getSizeForSchematic(ks);

        // Everything below is in zoom-1 coordinates, the same units as getSizeForSchematic.
        c.scale(zoomFactor, zoomFactor);

        if (numMinterms == 0) {

            int x = 55, y = 75;		// x,y on comença la connexio a terra (sortida sempre 0)

            Path pLine = new Path();
            pLine.moveTo(x,y);
            pLine.lineTo(x, y + 30);
            int w = 15;
            int yGround = y + 30;
            int i;
            for(i=0;i<3;i++) {
                pLine.moveTo(x - w, yGround);
                pLine.lineTo(x + w, yGround);
                w -= 5;
                yGround += 5;
            }

            pLine.moveTo(x,y);
            pLine.lineTo(x + 120, y);

            c.drawPath(pLine, mPaint1);

            drawCenteredText(c, mTextPaint1, "f", x+135, y, 30, 30, TEXT_LEFT_TO_RIGHT);

            return;

        } else if (numMinterms == 1 && numberOfIncludedInputs(ks.getMintermList().get(0)) == 0) {
            int x = 55, y = 55;		// x,y on comença el simbol d'alimentacio (sortida sempre 1)
            Path pLine = new Path();		// una fletxa cap amunt
            pLine.moveTo(x, y-20);
            pLine.lineTo(x + 8, y);
            pLine.lineTo(x - 8, y);
            pLine.lineTo(x, y - 20);
            pLine.moveTo(x,y);
            pLine.lineTo(x, y + 20);
            pLine.lineTo(x + 120, y + 20);
            c.drawPath(pLine, mPaint1);

            drawCenteredText(c, mTextPaint1, "f", x+135, 75, 30, 30, TEXT_LEFT_TO_RIGHT);
            return;
        }

        // Vertical input lines stop 50 above the schematic's bottom edge.
        int h = dim.getHeight() - 50;	// per calcular l'alcada de les línies verticals
        int x = XMARGIN, y = YMARGIN;

        // Each input takes a 50 px column: the true line is at x+10 and the complemented line is
        // at x+30, below the NOT. With XMARGIN at 25 these fall at 35+50*i and 55+50*i, the values
        // mIn targets below.
        for(int i=0;i<numInputs;i++) {
            String inputName = tt.getInputNames()[i];

            drawCenteredText(c, mTextPaint1, inputName, x + 10, y, 20, 20, TEXT_LEFT_TO_RIGHT);

            // DIBUIXA UNA LINEA VERTICAL
            mPaint1.setStyle(Paint.Style.FILL_AND_STROKE);

            RectF lineRect = new RectF(x + 7, 52, x + 7 + 7, 59);
            c.drawOval(lineRect, mPaint1);

            mPaint1.setStyle(Paint.Style.STROKE);

            Path pLine = new Path();
            pLine.moveTo(x + 10, 45);
            pLine.lineTo(x + 10, y + h);

            pLine.moveTo(x + 10, 55);
            pLine.lineTo(x + 30, 55);
            pLine.lineTo(x + 30, y + h);

            c.drawPath(pLine, mPaint1);

            // DIBUIXA L'OPERADOR NOT

            Path path = new Path();

            path.reset();
            path.moveTo(x + 20, 65);
            path.lineTo(x + 40, 65);
            path.lineTo(x + 30, 85);
            path.lineTo(x + 20, 65);
            mPaint1.setStyle(Paint.Style.FILL_AND_STROKE);

            c.drawPath(path, mPaint1);

            // The white fill hides the triangle tip behind the inversion bubble before the black
            // outline is drawn.
            mPaint1.setColor(Color.WHITE); // cercle blanc
            c.drawOval(new RectF(x + 26, 83, x + 26 + 9, 92), mPaint1);
            mPaint1.setColor(Color.BLACK);
            mPaint1.setStyle(Paint.Style.STROKE);
            c.drawOval(new RectF(x + 26, 83, x + 26 + 9, 92), mPaint1);

            x += 50;
        }

        // Fins aqui hem dibuixat els inputs i els seus NOT

        int xGates = x + 60;	// on acaba el input not (o sigui alli on han d'acabar el port) tambe es x on comencen les portes AND
        int mIn;

        y += 75;

        int yGateOutput[] = new int[numMinterms];


        for(int midx=0;midx<numMinterms;midx++) {
            m = ks.getMintermList().get(midx);

            mIn = 35;

            int n = numberOfIncludedInputs(m);
            int ySep = 10;

            if (n == 2) ySep = 20;
            else if (n == 3) ySep = 15;

            int gh = (n-1)*ySep + 10 + 10;  // gate height = (nombre de linies - 1) * separacio + marges

            int yWire = y + 10;

            // A single-literal term needs no AND gate; its wire runs straight to xGates.
            if (n == 1) {
                Path path = new Path();
                path.moveTo(x, yWire);
                path.lineTo(xGates, yWire);

                c.drawPath(path, mPaint1);
            } else {
                Path path = new Path();
                path.moveTo(x+30, y);
                path.lineTo(x, y);
                path.lineTo(x, y+gh);
                path.lineTo(x+30, y+gh);
                path.addArc(new RectF(x, y, x+58 + 2, y + gh), -90, 180);

                c.drawPath(path, mPaint1);
            }

            for(int mBit=0;mBit<tt.getNumberOfInputs();mBit++) {
                int xWire = mIn;
                char c1 = m.toString().charAt(mBit);

                if (c1 == '0') xWire += 20;
                if (c1 != '-') {
                    Path pathTmp = new Path();

                    pathTmp.moveTo(xWire, yWire);
                    pathTmp.lineTo(x-1, yWire);

                    c.drawPath(pathTmp, mPaint1);

                    mPaint1.setStyle(Paint.Style.FILL_AND_STROKE);
                    c.drawOval(new RectF(xWire-3, yWire - 3, xWire-3 + 7, yWire -3 + 7), mPaint1);
                    mPaint1.setStyle(Paint.Style.STROKE);

                    yWire+= ySep;
                }
                mIn += 50;
            }

            // The gate centre is its output point; the next gate starts 20 below this one.
            yGateOutput[midx] = y + (gh/2);
            y += gh + 20;
        }

        // Han de sortir MINTERMS ports AND de nIn portes cadascun
        // la sortida dels MINTERMS/2 sobre i MINTERMS/2 sota han d'encaminar cap al port OR

        int ySep = 10;

        if (numMinterms == 3) ySep = 15;
        else if (numMinterms == 2) ySep = 20;

        // gate height = (nombre de linies - 1) * separacio + marges

        int hFinalGate = (numMinterms-1)*ySep + 10 + 10;
        // The OR gate leaves room for the fan-in bends: 50 before, ySep per wire pair, 50 after.
        int xFinalGate = xGates + 50 + ySep*(numMinterms/2) + 50;
        int yFinalWire = yGateOutput[numMinterms/2];
        // With an odd count, the middle gate output is the OR's centre line. With an even count,
        // it is the midpoint of the two middle outputs, e.g. 100 and 160 give 130.
        if (numMinterms%2==0) {
            yFinalWire = (yGateOutput[numMinterms/2] + yGateOutput[(numMinterms/2)-1])/2;
        }
        int yFinalGate = yFinalWire - (hFinalGate/2);

        int yWUp = yFinalWire - (ySep/2);
        int yWDown = yFinalWire + (ySep/2);

        if (numMinterms % 2 != 0) {
            Path pathTmp = new Path();

            pathTmp.moveTo(xGates, yFinalWire);
            pathTmp.lineTo(xFinalGate, yFinalWire);

            c.drawPath(pathTmp, mPaint1);
            // The straight middle wire takes the centre slot, so the first pair lands a full ySep
            // away instead of half.
            yWUp = yFinalWire - ySep;
            yWDown = yFinalWire + ySep;
        }

        int iWire = 50;

        // Pairs fan out from the middle: idxUp walks up and idxDown walks down, skipping the
        // middle gate when the count is odd. Each pair bends ySep further right so the vertical
        // segments do not overlap.
        int idxUp = (numMinterms/2)-1, idxDown = (numMinterms/2);
        if (numMinterms%2 != 0) idxDown++;

        for(int w=0; w<(numMinterms/2); w++) {
            Path pathTmp = new Path();

            pathTmp.moveTo(xGates, yGateOutput[idxUp]);
            pathTmp.lineTo(xGates + iWire, yGateOutput[idxUp]);
            pathTmp.lineTo(xGates + iWire, yWUp);
            pathTmp.lineTo(xFinalGate, yWUp);
            c.drawPath(pathTmp, mPaint1);

            idxUp--; yWUp -= ySep;

            pathTmp = new Path();

            pathTmp.moveTo(xGates, yGateOutput[idxDown]);
            pathTmp.lineTo(xGates + iWire, yGateOutput[idxDown]);
            pathTmp.lineTo(xGates + iWire, yWDown);
            pathTmp.lineTo(xFinalGate, yWDown);
            c.drawPath(pathTmp, mPaint1);

            idxDown++; yWDown += ySep;

            iWire += ySep;
        }

        // The OR width is 60, plus 10 per minterm beyond 4, matching the width in
        // getSizeForSchematic.
        int xFinalWire = xFinalGate + 60;
        if (numMinterms > 4)
            xFinalWire += (10*(numMinterms-4));

        int wFinalGate = xFinalWire - xFinalGate;

        Path pathTmp1 = new Path();
        pathTmp1.moveTo(xFinalWire, yFinalWire);
        pathTmp1.lineTo(xFinalWire + 70, yFinalWire);
        c.drawPath(pathTmp1, mPaint1);

        drawCenteredText(c, mTextPaint1, "f", xFinalWire +85, yFinalWire, 30,30,TEXT_LEFT_TO_RIGHT);

        // One minterm needs no OR; the AND output is wired straight to the output line.
        if (numMinterms == 1) {
            Path path = new Path();

            path.moveTo(xFinalGate, yFinalWire);
            path.lineTo(xFinalWire, yFinalWire);

            c.drawPath(path, mPaint1);

            return;
        }

        // Control-point offset of about 0.707 of the gate width, e.g. 60 gives about 42, shaping
        // the curved front of the OR.
        double gw2 = wFinalGate * Math.sqrt(2)/2;

        Path path = new Path();

        // The back edge starts 10 left of xFinalGate and bows right to about xFinalGate-5, so the
        // incoming wires end inside the gate body.
        path.moveTo(xFinalGate-10, yFinalGate);
        path.quadTo(xFinalGate + (int)gw2, yFinalGate, xFinalGate + wFinalGate, yFinalGate + (hFinalGate/2));
        path.quadTo(xFinalGate + (int)gw2, yFinalGate + hFinalGate, xFinalGate - 10, yFinalGate + hFinalGate);
        path.quadTo(xFinalGate, yFinalGate + (hFinalGate/2), xFinalGate-10, yFinalGate);

        // Filled white first to cover the wire ends inside the gate, then outlined in black.
        mPaint1.setColor(Color.WHITE);
        mPaint1.setStyle(Paint.Style.FILL_AND_STROKE);
        c.drawPath(path, mPaint1);
        mPaint1.setColor(Color.BLACK);
        mPaint1.setStyle(Paint.Style.STROKE);
        c.drawPath(path, mPaint1);
    }

    @Override
    protected void preScaledDraw(Canvas canvas) {
        // Clears to white and leaves the shared paint in black STROKE state.
        mPaint1.setColor(Color.WHITE);
        mPaint1.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint1);

        mPaint1.setStyle(Paint.Style.STROKE);
        mPaint1.setColor(Color.BLACK);
    }

    @Override
    protected void scaledDraw(Canvas canvas) {
        // No bitmap yet while no solver, or a zero-input one, is set.
        if (bmp == null) return;
        // Halves the fit scale because the bitmap was drawn at twice size.
        canvas.scale((float)scale/2f, (float)scale/2f);
        canvas.drawBitmap(bmp, 0, 0, mPaint1);
    }

    @Override
    protected void postScaledDraw(Canvas canvas) {
        mPaint1.setStyle(Paint.Style.STROKE);
        mPaint1.setColor(Color.GRAY);
        canvas.drawRect(new Rect(0,0,getWidth(),getHeight()),mPaint1);
    }
}
