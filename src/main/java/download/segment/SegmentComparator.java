/*
 * Orders Segments by ascending startOffset; non-Segment arguments throw ClassCastException.
 */
package download.segment;

import java.util.Comparator;

public final class SegmentComparator implements Comparator {

    @Override
    public int compare(Object left, Object right) {
        Segment l = (Segment) left;
        Segment r = (Segment) right;
        return Long.compare(l.startOffset, r.startOffset);
    }
}
