package com.miviza.libs.electronics.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public class LogicFunctionTextView extends WebView {

    public LogicFunctionTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public LogicFunctionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public LogicFunctionTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
    }

    public void setFunction(final String txt, boolean compl, boolean barres) {
        String func = "f";
        // The bar over f shows when exactly one of compl and barres is set; setting both cancels
        // it out.
        if (compl ^ barres) {
            func = "<span style='border-top:1px solid black;'>" + func + "</span>";
        }
        // Only the expression is rewritten, so the markup around "f" stays intact
        final String txt2 = txt.replaceAll("\\*", "&middot;").replaceAll("/(.)", "<span style='border-top:1px solid black;'>$1</span>");

        // The '/' rewrite overlines only the next single character, so "/A*B" shows A with a bar,
        // a middle dot, then B.
        func = func+" = "+txt2;
        func = "<html><body style='font-size:18pt;'>" + func + "</body></html>";

        // The markup is passed as a UTF-8 data string, so the &middot; entity and the spans render
        // as HTML.
        this.loadData(func, "text/html", "UTF-8");
        View viewToPrint = this.findViewById(android.R.id.content);
        if (viewToPrint != null) {
            viewToPrint.invalidate();
        }
    }



}
