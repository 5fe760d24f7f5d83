package com.draletia.alarm.activity;

/**
 * Resource IDs. res/values/public.xml pins each packaged resource to its value here, so a resource
 * added there needs its constant here too.
 */
public final class R {
    public static final class array {
        public static final int warn_delay_array = 2131099648;
        public static final int warn_delay_array_value = 2131099649;
        public static final int warn_ring_array = 2131099650;
        public static final int warn_ring_array_value = 2131099651;
    }

    /**
     * Empty because the app defines no custom attributes.
     */
    public static final class attr {
    }

    public static final class color {
        public static final int black = 2131165184;
        public static final int days_bg = 2131165186;
        public static final int white = 2131165185;
    }

    /**
     * notification_icon is the status bar icon that startProtection posts.
     */
    public static final class drawable {
        public static final int bg = 2130837504;
        public static final int bg2 = 2130837505;
        public static final int bg_main = 2130837506;
        public static final int c06 = 2130837507;
        public static final int close = 2130837508;
        public static final int close_bg = 2130837509;
        public static final int close_pressed = 2130837510;
        public static final int file_audio = 2130837529;
        public static final int filedialog_mp3file = 2130837511;
        public static final int filedialog_wavfile = 2130837512;
        public static final int handle_close = 2130837513;
        public static final int handle_open = 2130837514;
        public static final int icon = 2130837515;
        public static final int notification_icon = 2130837516;
        public static final int open = 2130837517;
        public static final int open_bg = 2130837518;
        public static final int open_pressed = 2130837519;
        public static final int set = 2130837520;
        public static final int set_bg = 2130837521;
        public static final int set_pressed = 2130837522;
        public static final int timing = 2130837523;
        public static final int timing_bg = 2130837524;
        public static final int timing_pressed = 2130837525;
        public static final int widget_bg = 2130837526;
        public static final int widget_off = 2130837527;
        public static final int widget_on = 2130837528;
    }

    /**
     * View IDs. MainActivity looks up switch_btn_open, switch_btn_close, set_btn and
     * timing_btn. timing_btn and timingBtn are different IDs, so use the one the layout declares.
     */
    public static final class id {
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

    /**
     * Layout IDs. MainActivity uses main as its content view.
     */
    public static final class layout {
        public static final int download_notification = 2130903040;
        public static final int filedialogitem = 2130903041;
        public static final int main = 2130903042;
        public static final int sensitivity_seekbar = 2130903043;
        public static final int timing = 2130903044;
        public static final int widget = 2130903045;
    }

    /**
     * Sounds for SecurityService. playWarnRing maps choices 1 to 3 onto warn_ring_01 to warn_ring_03.
     */
    public static final class raw {
        public static final int countdown = 2131034112;
        public static final int lock = 2131034113;
        public static final int warn_ring_01 = 2131034114;
        public static final int warn_ring_02 = 2131034115;
        public static final int warn_ring_03 = 2131034116;
    }

    public static final class string {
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

    public static final class style {
        public static final int timing_end_text = 2131296257;
        public static final int timing_start_text = 2131296256;
    }

    public static final class xml {
        public static final int setting = 2130968576;
        public static final int widget_provider = 2130968577;
    }
}
