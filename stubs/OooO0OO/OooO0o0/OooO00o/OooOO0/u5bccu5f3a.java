// Stand-in for the colour picker library's ColorPickerClickListener (QuadFlask colorpicker, which
// no registry serves), under the names its callers use: gets the chosen colour when the dialog's
// positive button is pressed.
package OooO0OO.OooO0o0.OooO00o.OooOO0;

import android.content.DialogInterface;

public interface u5bccu5f3a {
    void OooO00o(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
