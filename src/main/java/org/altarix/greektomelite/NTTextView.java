/*
 * Draws its text as usual, then paints two short red marks on the top edge at two-fifths and
 * three-fifths of its width, using one static Paint shared by every instance.
 */
package org.altarix.greektomelite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

final class NTTextView extends TextView {

    static Paint mPaint = new Paint();

    public NTTextView(Context context) {
        super(context);
    }

    public void onDraw(Canvas c) {
        super.onDraw(c);
        int fifth = getWidth()/5;
        int twofifths = fifth*2;
        int threefifths = fifth *3;
        mPaint.setColor(Color.RED);
        c.drawLine(twofifths-1, 0, twofifths, 0, mPaint);
        c.drawLine(threefifths, 0, threefifths+1, 0, mPaint);
    }
}
