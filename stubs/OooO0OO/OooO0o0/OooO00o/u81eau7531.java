// Stand-in for the colour picker library's OnColorSelectedListener (QuadFlask colorpicker, which
// no registry serves), under the names its callers use: told the colour of each tap on the wheel.
package OooO0OO.OooO0o0.OooO00o;

public interface u81eau7531 {
    void OooO00o(int color);
}
