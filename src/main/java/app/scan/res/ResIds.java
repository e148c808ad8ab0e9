/*
 * Holds integer identifiers as static constants that the rest of the program reads by name. All
 * but three are compile-time constants set in their declarations. ivFlashlight, previewView and
 * viewfinderView are blank finals filled by the static initializer below. Names are sorted
 * character by character, and the values rise in that same order, but not in steps of one, so no
 * id can be worked out from its neighbour.
 */
package app.scan.res;

/**
 * The class is final and has only static members, so it is used purely as a namespace for the ids.
 */
public final class ResIds {
    /**
     * The custom-action ids cover 0 to 31, which is 32 entries, in string order rather than
     * numeric order. So _10 to _19 come before _2, and the values follow that order: _0 is
     * 2131296280 while _2 is 2131296292, twelve higher.
     */
    public static final int accessibility_action_clickable_span = 2131296279;
    public static final int accessibility_custom_action_0 = 2131296280;
    public static final int accessibility_custom_action_1 = 2131296281;
    public static final int accessibility_custom_action_10 = 2131296282;
    public static final int accessibility_custom_action_11 = 2131296283;
    public static final int accessibility_custom_action_12 = 2131296284;
    public static final int accessibility_custom_action_13 = 2131296285;
    public static final int accessibility_custom_action_14 = 2131296286;
    public static final int accessibility_custom_action_15 = 2131296287;
    public static final int accessibility_custom_action_16 = 2131296288;
    public static final int accessibility_custom_action_17 = 2131296289;
    public static final int accessibility_custom_action_18 = 2131296290;
    public static final int accessibility_custom_action_19 = 2131296291;
    /**
     * Comes after _19 because the names are sorted as text. Code that expects the suffix to map
     * linearly to the value would pick the wrong id.
     */
    public static final int accessibility_custom_action_2 = 2131296292;
    public static final int accessibility_custom_action_20 = 2131296293;
    public static final int accessibility_custom_action_21 = 2131296294;
    public static final int accessibility_custom_action_22 = 2131296295;
    public static final int accessibility_custom_action_23 = 2131296296;
    public static final int accessibility_custom_action_24 = 2131296297;
    public static final int accessibility_custom_action_25 = 2131296298;
    public static final int accessibility_custom_action_26 = 2131296299;
    public static final int accessibility_custom_action_27 = 2131296300;
    public static final int accessibility_custom_action_28 = 2131296301;
    public static final int accessibility_custom_action_29 = 2131296302;
    public static final int accessibility_custom_action_3 = 2131296303;
    public static final int accessibility_custom_action_30 = 2131296304;
    public static final int accessibility_custom_action_31 = 2131296305;
    public static final int accessibility_custom_action_4 = 2131296306;
    public static final int accessibility_custom_action_5 = 2131296307;
    public static final int accessibility_custom_action_6 = 2131296308;
    public static final int accessibility_custom_action_7 = 2131296309;
    public static final int accessibility_custom_action_8 = 2131296310;
    public static final int accessibility_custom_action_9 = 2131296311;
    /**
     * Value jumps from 2131296311 to 2131296313 here, one of many gaps. Look ids up by name, never
     * by offset from another field.
     */
    public static final int action_bar = 2131296313;
    public static final int action_bar_activity_content = 2131296314;
    public static final int action_bar_container = 2131296315;
    public static final int action_bar_root = 2131296316;
    public static final int action_bar_spinner = 2131296317;
    public static final int action_bar_subtitle = 2131296318;
    public static final int action_bar_title = 2131296319;
    public static final int action_container = 2131296320;
    public static final int action_context_bar = 2131296321;
    public static final int action_divider = 2131296322;
    public static final int action_image = 2131296323;
    public static final int action_menu_divider = 2131296324;
    public static final int action_menu_presenter = 2131296325;
    public static final int action_mode_bar = 2131296326;
    public static final int action_mode_bar_stub = 2131296327;
    public static final int action_mode_close_button = 2131296328;
    public static final int action_text = 2131296329;
    public static final int actions = 2131296330;
    public static final int activity_chooser_view_content = 2131296331;
    public static final int add = 2131296333;
    public static final int alertTitle = 2131296334;
    public static final int async = 2131296341;
    public static final int auto = 2131296342;
    public static final int back = 2131296347;
    public static final int blocking = 2131296353;
    public static final int bottom = 2131296354;
    public static final int buttonPanel = 2131296359;
    public static final int center = 2131296366;
    public static final int checkbox = 2131296371;
    public static final int checked = 2131296372;
    public static final int chronometer = 2131296379;
    public static final int compatible = 2131296386;
    public static final int content = 2131296390;
    public static final int contentPanel = 2131296391;
    public static final int custom = 2131296395;
    public static final int customPanel = 2131296396;
    public static final int decor_content_parent = 2131296405;
    public static final int default_activity_button = 2131296406;
    public static final int dialog_button = 2131296414;
    public static final int edit_query = 2131296430;
    public static final int expand_activities_button = 2131296438;
    public static final int expanded_menu = 2131296439;
    public static final int fillCenter = 2131296442;
    public static final int fillEnd = 2131296443;
    public static final int fillStart = 2131296444;
    public static final int fitCenter = 2131296448;
    public static final int fitEnd = 2131296449;
    public static final int fitStart = 2131296450;
    public static final int forever = 2131296457;
    public static final int front = 2131296460;
    public static final int grid = 2131296467;
    public static final int group_divider = 2131296468;
    public static final int home = 2131296474;
    public static final int icon = 2131296477;
    public static final int icon_group = 2131296478;
    public static final int image = 2131296482;
    public static final int info = 2131296485;
    public static final int italic = 2131296487;
    /**
     * Blank final. Because its value comes from the static block, it is not a constant expression:
     * it cannot be a switch case label, and other classes read it at run time instead of having it
     * inlined when they compile.
     */
    public static final int ivFlashlight;
    /**
     * Ordinary constant: the compiler copies this value into any class that uses it, so changing
     * it here needs those classes rebuilt.
     */
    public static final int left = 2131296510;
    public static final int line = 2131296511;
    public static final int line1 = 2131296512;
    public static final int line3 = 2131296513;
    public static final int listMode = 2131296515;
    public static final int list_item = 2131296516;
    public static final int message = 2131296545;
    public static final int mixed = 2131296549;
    public static final int multiply = 2131296579;
    public static final int none = 2131296586;
    public static final int normal = 2131296588;
    public static final int notification_background = 2131296589;
    public static final int notification_main_column = 2131296590;
    public static final int notification_main_column_container = 2131296591;
    public static final int off = 2131296592;
    public static final int on = 2131296593;
    public static final int parentPanel = 2131296598;
    public static final int performance = 2131296607;
    /**
     * Like ivFlashlight, assigned only in the static initializer, so the same switch-label and
     * inlining limits apply.
     */
    public static final int previewView;
    public static final int progress_circular = 2131296616;
    public static final int progress_horizontal = 2131296617;
    public static final int radio = 2131296618;
    public static final int right = 2131296625;
    public static final int right_icon = 2131296626;
    public static final int right_side = 2131296627;
    public static final int screen = 2131296646;
    public static final int scrollIndicatorDown = 2131296648;
    public static final int scrollIndicatorUp = 2131296649;
    public static final int scrollView = 2131296650;
    public static final int search_badge = 2131296652;
    public static final int search_bar = 2131296653;
    public static final int search_button = 2131296654;
    public static final int search_close_btn = 2131296655;
    public static final int search_edit_frame = 2131296656;
    public static final int search_go_btn = 2131296657;
    public static final int search_mag_icon = 2131296658;
    public static final int search_plate = 2131296659;
    public static final int search_src_text = 2131296660;
    public static final int search_voice_btn = 2131296661;
    public static final int select_dialog_listview = 2131296662;
    public static final int shortcut = 2131296664;
    public static final int spacer = 2131296683;
    public static final int split_action_bar = 2131296686;
    public static final int src_atop = 2131296690;
    public static final int src_in = 2131296691;
    public static final int src_over = 2131296692;
    public static final int submenuarrow = 2131296703;
    public static final int submit_area = 2131296704;
    public static final int tabMode = 2131296705;
    public static final int tag_accessibility_actions = 2131296706;
    public static final int tag_accessibility_clickable_spans = 2131296707;
    public static final int tag_accessibility_heading = 2131296708;
    public static final int tag_accessibility_pane_title = 2131296709;
    public static final int tag_screen_reader_focusable = 2131296711;
    public static final int tag_transition_group = 2131296712;
    public static final int tag_unhandled_key_event_manager = 2131296713;
    public static final int tag_unhandled_key_listeners = 2131296714;
    public static final int text = 2131296719;
    public static final int text2 = 2131296720;
    public static final int textSpacerNoButtons = 2131296722;
    public static final int textSpacerNoTitle = 2131296723;
    public static final int time = 2131296733;
    public static final int title = 2131296734;
    public static final int titleDividerNoCustom = 2131296735;
    public static final int title_template = 2131296737;
    public static final int top = 2131296740;
    public static final int topPanel = 2131296741;
    /**
     * Value leaps from 2131296741 to 2131297023, so the table is sparse across its whole range.
     */
    public static final int unchecked = 2131297023;
    public static final int uniform = 2131297024;
    public static final int up = 2131297026;
    public static final int video = 2131297033;
    /**
     * Third blank final. A blank static final must be assigned exactly once before class
     * initialization finishes; removing its line in the static block would not compile.
     */
    public static final int viewfinderView;
    public static final int wrap_content = 2131297044;

    static {
        // Each assignment keeps its field's place in the ascending order: 2131296490 falls between
        // italic and left.
        ivFlashlight = 2131296490;
        previewView = 2131296612;
        // Fits between video at 2131297033 and wrap_content at 2131297044, so the ascending order
        // holds to the last field.
        viewfinderView = 2131297038;
    }
}
