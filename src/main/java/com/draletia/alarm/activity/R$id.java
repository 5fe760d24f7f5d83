package com.draletia.alarm.activity;

/**
 * Generated view IDs. MainActivity looks up switch_btn_open, switch_btn_close, set_btn and
 * timing_btn. timing_btn and timingBtn are different IDs, so use the one the layout declares.
 */
public final class R$id {
    public static final int adView = 2131361807;
    public static final int app = 2131361792;
    public static final int appIcon = 2131361793;
    public static final int description = 2131361797;
    public static final int drawer_content = 2131361814;
    public static final int filedialogitem_img = 2131361800;
    public static final int filedialogitem_name = 2131361801;
    public static final int filedialogitem_path = 2131361802;
    public static final int friday = 2131361820;
    public static final int handle = 2131361815;
    public static final int monday = 2131361816;
    public static final int notification = 2131361795;
    public static final int progress_bar = 2131361798;
    public static final int progress_text = 2131361794;
    public static final int saturday = 2131361821;
    public static final int seekbar = 2131361808;
    public static final int set_btn = 2131361803;
    public static final int slidingDrawer = 2131361813;
    public static final int sunday = 2131361822;
    public static final int switch_btn_close = 2131361806;
    public static final int switch_btn_open = 2131361805;
    public static final int thursday = 2131361819;
    public static final int timePicker_end = 2131361810;
    public static final int timePicker_start = 2131361809;
    public static final int timingBtn = 2131361812;
    public static final int timing_btn = 2131361804;
    public static final int timing_remark = 2131361811;
    public static final int title = 2131361796;
    public static final int tuesday = 2131361817;
    public static final int vw1 = 2131361799;
    public static final int wednesday = 2131361818;
    public static final int widget_bg = 2131361823;
    public static final int widget_img = 2131361824;
}
