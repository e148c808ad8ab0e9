/*
 * Sends touches that start inside a rectangle to a delegate view, moving each forwarded event to
 * the delegate's center or to a point outside it. A DOWN inside the rectangle starts a gesture.
 * Its MOVE and UP events count as hits only while they stay inside the rectangle grown by the
 * touch slop. CANCEL forwards the event and ends the gesture.
 */
package app.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public class TouchExpandDelegate extends TouchDelegate {

    public Rect targetBounds;
    public Rect slopBounds;
    public int slop;
    public View delegateView;
    public boolean delegateTargeted;

    public TouchExpandDelegate(Rect logicBounds, View delegate) {
        super(logicBounds, delegate);
        targetBounds = logicBounds;
        slop = ViewConfiguration.get(delegate.getContext()).getScaledTouchSlop();
        slopBounds = new Rect(logicBounds);
        // A negative inset grows the rectangle. With slop 8, (10,10,50,50) becomes (2,2,58,58).
        slopBounds.inset(-slop, -slop);
        delegateView = delegate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        boolean sendToDelegate = false;
        // Other actions, such as extra pointers, leave sendToDelegate false and are not forwarded.
        boolean hit = true;
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (targetBounds.contains(x, y)) {
                    delegateTargeted = true;
                    sendToDelegate = true;
                } else {
                    delegateTargeted = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                sendToDelegate = delegateTargeted;
                if (sendToDelegate && !slopBounds.contains(x, y)) {
                    hit = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                sendToDelegate = delegateTargeted;
                delegateTargeted = false;
                break;
        }
        if (sendToDelegate) {
            if (hit) {
                // Offset event coordinates to be inside the target view
                event.setLocation(delegateView.getWidth() / 2, delegateView.getHeight() / 2);
            } else {
                // Offset event coordinates to be outside the target view
                event.setLocation(-(slop * 2), -(slop * 2));
            }
            // The event's location is already rewritten even when an invisible delegate does not
            // receive it; in that case the result is false.
            if (delegateView.getVisibility() == View.VISIBLE) {
                handled = delegateView.dispatchTouchEvent(event);
            }
        }
        return handled;
    }
}
