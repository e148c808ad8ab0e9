// Stand-in for the colour picker library's positive-button wrapper (QuadFlask colorpicker, which
// no registry serves), under the names its callers use: on the button, hands the wheel's selected
// colour to the ColorPickerClickListener.
package OooO0OO.OooO0o0.OooO00o.OooOO0;

import android.content.DialogInterface;

public class u6c11u4e3b implements DialogInterface.OnClickListener {
    private final u6587u660e builder;
    private final u5bccu5f3a listener;

    public u6c11u4e3b(u6587u660e builder, u5bccu5f3a listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int selectedColor = builder.OooO0OO_2.getSelectedColor();
        listener.OooO00o(dialog, selectedColor, new Integer[]{selectedColor});
    }
}
