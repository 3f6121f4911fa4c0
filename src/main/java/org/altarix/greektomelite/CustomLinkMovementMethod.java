/*
 * Sends a touch on a URL link in a TextView to the app's openURL, using one shared instance
 * created on first request.
 */
package org.altarix.greektomelite;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

// Custom link movement method that opens touched URL links through the app
class CustomLinkMovementMethod extends LinkMovementMethod {

	private static CustomLinkMovementMethod sInstance;

	public static MovementMethod getInstance() {

		if (sInstance == null)
			sInstance = new CustomLinkMovementMethod();

		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		try
		{
		int action = event.getAction();

		// Only ACTION_DOWN is examined, so the link opens at touch-down; every other action
		// returns false.
		if (action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Subtracting padding and adding scroll turns view coordinates into layout
			// coordinates, so scrolled text maps to the right character offset.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] link = buffer.getSpans(off, off,
					ClickableSpan.class);

			// Only the first span at that offset is checked. A ClickableSpan that is not a URLSpan
			// falls through to false.
			if (link.length != 0) {
				if (link[0] instanceof URLSpan) {
					URLSpan urlspan = (URLSpan) link[0];
					String intentString = urlspan.getURL();
					GreekToMeLite.getInstance().openURL(GreekToMeLite.getInstance(), intentString);
					return true;
				}
			}
		}
		}
		catch(Exception e)
		{
			// Any exception, such as getLayout returning null before layout, is logged and the
			// event reported as unhandled.
			GreekToMeLite.logException(e);
		}

		return false;
	}

}
