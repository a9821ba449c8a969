/*
 * Converts dp to pixels using the FLXApplication instance's display density. It also finds the
 * largest font size at which a TextView's text fits a box: bestFontSizeFor binary-searches sizes,
 * and testFontSize measures each probe with a throwaway TextView.
 */
package com.miviza.commons;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class ViewUtils {
	public static int dp2px(int dp) {
		Resources resource = FLXApplication.getInstance().getResources();
		DisplayMetrics metrics = resource.getDisplayMetrics();
		// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5, then 5.0,
		// then 5.
		return (int)((dp * metrics.density) + 0.5);
	}
	
	public static boolean testFontSize(TextView tv,float fs,int availableWidth,int availableHeight) {
		String message = String.valueOf(tv.getText());

		Rect bounds = new Rect();

		// This sets the size on the real view in sp, so the last size probed stays applied after
		// the call.
		tv.setTextSize(fs);
		
		TextView tester = new TextView(tv.getContext());
		tester.setText(tv.getText());
		tester.setPadding(0, 0, 0, 0);
		tester.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize());
		tester.setTypeface(tv.getTypeface());
		
		Paint textPaint = tester.getPaint();
		textPaint.getTextBounds(message, 0, message.length(), bounds);
		
		int width = bounds.width();
		int height = bounds.height();
		
		return (width<=availableWidth)&&(height<=availableHeight);
	}

	public static float bestFontSizeFor(TextView tv) {
		Rect rect = new Rect();
		tv.getDrawingRect(rect);
		
		int availableWidth = (int)(rect.width()*tv.getScaleX());
		int availableHeight = (int)(rect.height()*tv.getScaleY());
		
		return bestFontSizeFor(tv,availableWidth,availableHeight);
	}
	
	public static float bestFontSizeFor(TextView tv,int availableWidth,int availableHeight) {
		if((tv.getText().length()==0)||(availableWidth==0)||(availableHeight==0)) {
			return 0;
		}
		
		int fsmin = 1;
		// The search runs from 1 to the shorter side, so a 300x120 box probes 60 first.
		int fsmax = Math.min(availableWidth,availableHeight);
		int fs = fsmax;
		
		// Binary search for the largest font size that still fits
		while(fsmin<=fsmax) {
			fs = (fsmin + fsmax) / 2;
			
			if(testFontSize(tv,fs,availableWidth,availableHeight)) {
				fsmin = fs + 1;
			} else {
				fsmax = fs - 1;
			}
		}
		
		// The search can end on its last failed probe, so this steps down until a size fits. Each
		// check also reapplies that size to tv.
		while((fs>0)&&(!testFontSize(tv,fs,availableWidth,availableHeight))) {
			fs--;
		}
		
		return fs;
	}
}
