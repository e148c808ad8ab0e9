// Stand-in for the colour picker library's ColorPickerDialogBuilder (QuadFlask colorpicker, which
// no registry serves), under the names its callers use: an AlertDialog.Builder (OooO00o) whose view
// is the colour wheel (OooO0OO_2); OooO0o0 sets the initial colour, OooO00o() builds the dialog.
package OooO0OO.OooO0o0.OooO00o.OooOO0;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class u6587u660e {
    public final AlertDialog.Builder OooO00o;
    public final OooO0OO.OooO0o0.OooO00o.u6587u660e OooO0OO_2;

    public u6587u660e(Context context) {
        OooO00o = new AlertDialog.Builder(context);
        OooO0OO_2 = new OooO0OO.OooO0o0.OooO00o.u6587u660e(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        OooO0OO_2.setPadding(padding, padding, padding, padding);
        OooO00o.setView(OooO0OO_2);
    }

    /** Initial colour. */
    public u6587u660e OooO0o0(int color) {
        OooO0OO_2.setSelectedColor(color);
        return this;
    }

    /** Wheel type: FLOWER, the only one, is what the wheel draws. */
    public u6587u660e OooO0oO(OooO0OO.OooO0o0.OooO00o.u6587u660e.u6c11u4e3b wheelType) {
        return this;
    }

    public AlertDialog OooO00o() {
        return OooO00o.create();
    }
}
