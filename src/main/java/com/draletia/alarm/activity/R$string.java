package com.draletia.alarm.activity;

/**
 * Generated string IDs; regenerate them rather than editing.
 */
public final class R$string {
    public static final int TimingHasClosed = 2131230733;
    public static final int TimingOpenPrompt_1 = 2131230734;
    public static final int TimingOpenPrompt_2 = 2131230735;
    public static final int TimingOpenPrompt_3 = 2131230736;
    public static final int about_summary = 2131230763;
    public static final int about_title = 2131230762;
    public static final int about_version_message = 2131230772;
    public static final int about_version_title = 2131230771;
    /**
     * app_name and mobile_security are the title and text of the protection notification.
     */
    public static final int app_name = 2131230720;
    public static final int at_least_select_one_day = 2131230786;
    public static final int cancel = 2131230778;
    public static final int confire = 2131230738;
    public static final int desk_safe_summary = 2131230744;
    public static final int desk_safe_title = 2131230743;
    public static final int end_time_unable = 2131230731;
    public static final int end_timing_text = 2131230725;
    public static final int five_seconds = 2131230752;
    public static final int four_seconds = 2131230751;
    public static final int friday = 2131230783;
    public static final int mobile_security = 2131230722;
    public static final int modity_sensitivity_seekbar_title = 2131230775;
    public static final int monday = 2131230779;
    public static final int moreapp_summary = 2131230767;
    public static final int moreapp_title = 2131230766;
    public static final int one_seconds = 2131230748;
    public static final int openfile_title = 2131230770;
    public static final int other = 2131230761;
    public static final int pocket_safe_summary = 2131230742;
    public static final int pocket_safe_title = 2131230741;
    public static final int preference_set = 2131230739;
    public static final int qad_summary = 2131230765;
    public static final int qad_title = 2131230764;
    public static final int safe_setting_title = 2131230740;
    /**
     * safe_start is the ticker text shown when protection starts.
     */
    public static final int safe_start = 2131230721;
    public static final int safe_start_from_widget = 2131230773;
    public static final int safe_stop_from_widget = 2131230774;
    public static final int saturday = 2131230784;
    public static final int sensitivity_high = 2131230777;
    public static final int sensitivity_low = 2131230776;
    public static final int sensitivity_set_summary = 2131230760;
    public static final int sensitivity_set_title = 2131230759;
    /**
     * Shown when the device has neither a proximity sensor nor an accelerometer.
     */
    public static final int sensor_not_support = 2131230723;
    public static final int setting_double_uncheck = 2131230769;
    public static final int setting_notify = 2131230768;
    public static final int setting_timing = 2131230729;
    public static final int start_end_time_unable = 2131230732;
    public static final int start_time_unable = 2131230730;
    public static final int start_timing_text = 2131230724;
    public static final int sunday = 2131230785;
    public static final int three_seconds = 2131230750;
    public static final int thursday = 2131230782;
    public static final int timing_close = 2131230727;
    public static final int timing_notify_title = 2131230737;
    public static final int timing_open = 2131230726;
    public static final int timing_remark = 2131230728;
    public static final int tuesday = 2131230780;
    public static final int two_seconds = 2131230749;
    public static final int warn_delay_summary = 2131230746;
    public static final int warn_delay_title = 2131230745;
    public static final int warn_ring_one = 2131230755;
    public static final int warn_ring_summary = 2131230754;
    public static final int warn_ring_three = 2131230757;
    public static final int warn_ring_title = 2131230753;
    public static final int warn_ring_two = 2131230756;
    public static final int warn_ring_user_defined = 2131230758;
    public static final int wednesday = 2131230781;
    public static final int zero_seconds = 2131230747;
}
