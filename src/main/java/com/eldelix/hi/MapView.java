/*
 * Draws a locator map stretched over the whole view and, once a position is set, overlays red
 * cross lines and a translucent red rectangle. setXY stores the map choice and coordinates,
 * onSizeChanged stores the view size, and each onDraw pass reads both to pick the drawable and
 * paint the overlay in view pixels.
 */
package com.eldelix.hi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

public class MapView extends View {
    private int map_w = 0;
    private int map_h = 0;
    private Paint redLine = new Paint();
    private Paint redBox = new Paint();
    /**
     * A negative x means no position yet; onDraw skips the whole overlay while mapX is below zero,
     * which holds until setXY passes a non-negative x.
     */
    Float mapX = -1f;
    Float mapY = -1f;
    Integer map_number;
    Float map_fx, map_fy, map_fw, map_fh;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        redLine.setColor(Color.RED);
        redLine.setStyle(Paint.Style.FILL);
        redLine.setStrokeWidth(3);

        redBox.setColor(Color.RED);
        redBox.setStyle(Paint.Style.FILL);
        // Alpha 51 of 255 gives the box about 20% opacity so the map shows through.
        redBox.setAlpha(51);

    }

    // map number picks the locator map; map x,y mark where the cross lines are drawn
    // and map_fx, y, w, and h give the box outlined on the map.
    public void setXY(Integer map_number, Float xx, Float yy, Float map_fx, Float map_fy, Float map_fw, Float map_fh) {
    	this.map_number = map_number;
        this.mapX = xx;
        this.mapY = yy;
        this.map_fx = map_fx;
        this.map_fy = map_fy;
        this.map_fw = map_fw;
        this.map_fh = map_fh;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.locator_map0);
    	if (map_number == null) {
    		d = ContextCompat.getDrawable(getContext(), R.drawable.locator_map0);
    	} else {
    		// A null map_number falls back to locator_map0, and any number other than 0, 1 or 2
    		// (for example 7 or -1) selects locator_map3.
    		switch(map_number){
		    	case 0:
		    		d = ContextCompat.getDrawable(getContext(), R.drawable.locator_map0);
		    		break;
		    	case 1:
		    		d = ContextCompat.getDrawable(getContext(), R.drawable.locator_map1);
		    		break;
		    	case 2:
		    		d = ContextCompat.getDrawable(getContext(), R.drawable.locator_map2);
		    		break;
		    	default:
					d = ContextCompat.getDrawable(getContext(), R.drawable.locator_map3);
					break;
    		}
    	}

    	d.setBounds( 0, 0, map_w, map_h );
    	d.draw( canvas );

    	if (mapX >= 0) {
        	canvas.drawLine(mapX, 0, mapX, map_h, redLine);
        	canvas.drawLine(0, mapY, map_w, mapY, redLine);

        	// With map_fx 10, map_fy 20, map_fw 30 and map_fh 40 the filled box spans (10,20) to
        	// (40,60).
        	canvas.drawRect(map_fx,  map_fy,  (map_fx+map_fw),  (map_fy+map_fh), redBox);
    	}
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	map_w = w;
    	map_h = h;
    }
}
