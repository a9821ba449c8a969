/*
 * Horizontal LinearLayout that inflates a SeekBar and a TextView and keeps both showing one
 * integer in minValue..maxValue, with bar progress equal to value minus minValue. setValue clamps
 * a value and pushes it into both widgets. onProgressChanged converts progress back, updates the
 * label and notifies the registered OnValueChangeListeners in order.
 */
package com.miviza.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miviza.commons.R;

import java.util.ArrayList;
import java.util.List;

public class SeekWithTextView 
extends LinearLayout
implements SeekBar.OnSeekBarChangeListener {
	private SeekBar sb = null;
	private TextView tv = null;
	
	private int minValue = 1;
	private int maxValue = 10;
	
	private int curValue = 1;
	
	private List<OnValueChangeListener> listeners = null;
	
	public SeekWithTextView(Context context) {
		this(context,null,0);
	}

	public SeekWithTextView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public SeekWithTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.flx_seek_bar_view, this,true);
        
        sb = (SeekBar)this.findViewById(R.id.seekBar1);
        tv = (TextView)this.findViewById(R.id.textView1);
        
        // This runs before the change listener is attached, so the initial value reaches no
        // listener.
        setValue(curValue);
        
        sb.setOnSeekBarChangeListener(this);        
	}
	
	/**
	 * This also resets the bar's range, so new min or max values reach the bar only through a
	 * later call. With range 5..15, v 20 gives label 15 and progress 10.
	 */
	public void setValue(int v) {
		sb.setMax(maxValue-minValue);
		if(v<minValue) {
			v = minValue;
		}
		if(v>maxValue) {
			v = maxValue;
		}
		tv.setText(String.valueOf(v)); 
		// A changed progress makes the SeekBar call onProgressChanged, which also notifies
		// listeners of this change made in code.
		sb.setProgress(v-minValue); 
		curValue = v;
	}
	
	public int getValue() {
		return curValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	
	public int getMinValue() {
		return minValue;
	}
	
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	
	public int getMaxValue() {
		return maxValue;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int old = curValue;
		// Progress 3 with minValue 5 gives value 8.
		curValue = minValue + sb.getProgress();
		tv.setText(String.valueOf(curValue));
		sendOnValueChanged(this, old, curValue);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * The list is created on first use. Duplicates are kept and notified once per registration.
	 */
	public void addOnValueChangeListener(OnValueChangeListener l) {
		if(listeners==null) {
			listeners = new ArrayList<OnValueChangeListener>();
		}
		listeners.add(l);
	}
	
	public void clearOnValueChangeListener() {
		if(listeners!=null) {
			listeners.clear();
		}
	}
	
	public void sendOnValueChanged(View view,int oldValue,int newValue) {
		if(listeners!=null) {
			for(OnValueChangeListener ovcl:listeners) {
				ovcl.onValueChanged(view, oldValue, newValue);
			}
		}
	}
	
}
