package com.fenrovo.glwallpaper;

public final class R {
    public static final class attr {
        public static final int cameraBearing=0x7f010001;
        public static final int cameraTargetLat=0x7f010002;
        public static final int cameraTargetLng=0x7f010003;
        public static final int cameraTilt=0x7f010004;
        public static final int cameraZoom=0x7f010005;
        public static final int uiCompass=0x7f010006;
        public static final int uiRotateGestures=0x7f010007;
        public static final int uiScrollGestures=0x7f010008;
        public static final int uiTiltGestures=0x7f010009;
        public static final int uiZoomControls=0x7f01000a;
        public static final int uiZoomGestures=0x7f01000b;
        public static final int useViewLifecycle=0x7f01000c;
        public static final int zOrderOnTop=0x7f01000d;
        public static final int mapType=0x7f010000;
    }
    public static final class bool {
        public static final int UnlockSettings=0x7f090000;
        public static final int UnlockSettingsOverride=0x7f090001;
        public static final int LockedTrueColor=0x7f090002;
        public static final int TrueColorDefault=0x7f090003;
        public static final int LockedPromoCode=0x7f090004;
        public static final int LockedWallpaperPerformance=0x7f090005;
        public static final int LockedImagePath=0x7f090006;
        public static final int LockedScrollSpeed=0x7f090007;
        public static final int LockedScrollDelay=0x7f090008;
        public static final int LockedScrollType=0x7f090009;
    }
    public static final class color {
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int baseLight=0x7f05000a;
        public static final int baseDark=0x7f05000b;
        public static final int baseStroke=0x7f05000c;
        public static final int promoLight=0x7f05000d;
        public static final int promoDark=0x7f05000e;
        public static final int promoStroke=0x7f05000f;
        public static final int highlightLight=0x7f050010;
        public static final int highlightDark=0x7f050011;
        public static final int highlightStroke=0x7f050012;
        public static final int promoHighlightLight=0x7f050013;
        public static final int promoHighlightDark=0x7f050014;
        public static final int promoHighlightStroke=0x7f050015;
        public static final int baseLightSemi=0x7f050016;
        public static final int baseDarkSemi=0x7f050017;
        public static final int baseStrokeSemi=0x7f050018;
        public static final int discreteLight=0x7f050019;
        public static final int discreteDark=0x7f05001a;
        public static final int discreteStroke=0x7f05001b;
        public static final int oldLight=0x7f05001c;
        public static final int oldDark=0x7f05001d;
        public static final int oldStroke=0x7f05001e;
        public static final int common_signin_btn_text_dark=0x7f05001f;
        public static final int common_signin_btn_text_light=0x7f050020;
    }
    public static final class drawable {
        public static final int button_background=0x7f02000d;
        public static final int button_background_normal=0x7f02000e;
        public static final int button_background_pressed=0x7f02000f;
        public static final int check=0x7f020010;
        public static final int checkbox=0x7f020011;
        public static final int checkbox2=0x7f020012;
        public static final int checkbox_checked=0x7f020013;
        public static final int checkbox_pressed=0x7f020014;
        public static final int checkbox_unchecked=0x7f020015;
        public static final int common_signin_btn_icon_dark=0x7f02001c;
        public static final int common_signin_btn_icon_disabled_dark=0x7f02001d;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f02001e;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f02001f;
        public static final int common_signin_btn_icon_disabled_light=0x7f020020;
        public static final int common_signin_btn_icon_focus_dark=0x7f020021;
        public static final int common_signin_btn_icon_focus_light=0x7f020022;
        public static final int common_signin_btn_icon_light=0x7f020023;
        public static final int common_signin_btn_icon_normal_dark=0x7f020024;
        public static final int common_signin_btn_icon_normal_light=0x7f020025;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020026;
        public static final int common_signin_btn_icon_pressed_light=0x7f020027;
        public static final int common_signin_btn_text_dark=0x7f020028;
        public static final int common_signin_btn_text_disabled_dark=0x7f020029;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02002a;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f02002b;
        public static final int common_signin_btn_text_disabled_light=0x7f02002c;
        public static final int common_signin_btn_text_focus_dark=0x7f02002d;
        public static final int common_signin_btn_text_focus_light=0x7f02002e;
        public static final int common_signin_btn_text_light=0x7f02002f;
        public static final int common_signin_btn_text_normal_dark=0x7f020030;
        public static final int common_signin_btn_text_normal_light=0x7f020031;
        public static final int common_signin_btn_text_pressed_dark=0x7f020032;
        public static final int common_signin_btn_text_pressed_light=0x7f020033;
        public static final int icon_lwp=0x7f020057;
        public static final int promobutton_background=0x7f02005c;
        public static final int promobutton_background_normal=0x7f02005d;
        public static final int promobutton_background_pressed=0x7f02005e;
        public static final int px=0x7f02005f;
        public static final int seekbar_progress=0x7f020061;
        public static final int seekbar_thumb=0x7f020062;
        public static final int spinner_arrow=0x7f020064;
        public static final int spinner_background=0x7f020065;
        public static final int spinner_background_normal=0x7f020066;
        public static final int spinner_background_pressed=0x7f020067;
        public static final int thumbnail=0x7f02006c;
        public final static int collapsed;
        static {

            collapsed = 0x7f02001b;
        }
        public static final int banner=0x7f020005;
        public final static int expanded;
        static {

            expanded = 0x7f02004e;
        }
    }
    public static final class id {
        public static final int none=0x7f060000;
        public static final int normal=0x7f060001;
        public static final int satellite=0x7f060002;
        public static final int terrain=0x7f060003;
        public static final int hybrid=0x7f060004;
        public static final int frameLayout=0x7f060067;
        public static final int glview=0x7f060068;
        public static final int scrollView=0x7f060069;
        public static final int llMainLayout=0x7f06006a;
        public static final int btnSetWallpaper=0x7f06006b;
        public static final int btnUnlockSettings=0x7f06006c;
        public static final int btnPromo=0x7f06006d;
        public static final int llInfo=0x7f06006e;
        public static final int pbInfo=0x7f06006f;
        public static final int txtInfo=0x7f060070;
        public static final int llFreeSettings=0x7f060072;
        public static final int txtFreeSettings=0x7f060071;
        public static final int txtPremiumSettings=0x7f060073;
        public static final int txtUnlockSettings=0x7f060074;
        public static final int llWallpaperSettings=0x7f060076;
        public static final int btnWallpaperSettings=0x7f060075;
        public static final int btnPromoCode=0x7f060077;
        public static final int txtImagePathDescription=0x7f060078;
        public static final int btnImagePath=0x7f060079;
        public static final int sbWallpaperPerformance=0x7f06007b;
        public static final int txtWallpaperPerformance=0x7f06007a;
        public static final int spnScrollType=0x7f06007d;
        public static final int txtScrollType=0x7f06007c;
        public static final int sbScrollSpeed=0x7f06007f;
        public static final int txtScrollSpeed=0x7f06007e;
        public static final int sbScrollDelay=0x7f060081;
        public static final int txtScrollDelay=0x7f060080;
        public static final int cbTrueColor=0x7f060082;
        public static final int txtScrollDown=0x7f060083;
        public static final int textViewSpinnerClosedItem=0x7f060084;
        public static final int textViewSpinnerDropDownItem=0x7f060085;
    }
    public static final class integer {
        public static final int ParticleCountFree=0x7f0a0000;
        public static final int ParticleCountFull=0x7f0a0001;
        public static final int ParticleCountMax=0x7f0a0002;
        public static final int ParticleCountMaxFree=0x7f0a0003;
        public static final int TimeOfDayFree=0x7f0a0004;
        public static final int TimeOfDayFull=0x7f0a0005;
        public static final int ScrollSpeedDefault=0x7f0a0007;
        public static final int ScrollDelayDefault=0x7f0a0008;
        public static final int ScrollTypeDefault=0x7f0a0009;
        public static final int WallpaperPerformanceDefault=0x7f0a0006;
    }
    public static final class layout {
        public static final int main=0x7f030004;
        public final static int custom_settings;
        static {

            custom_settings = 0x7f030001;
        }
        public static final int spinner_closed_item=0x7f030005;
        public static final int spinner_dropdown_item=0x7f030006;
    }
    public static final class string {
        public static final int common_google_play_services_install_text_phone=0x7f070001;
        public static final int common_google_play_services_install_text_tablet=0x7f070002;
        public static final int common_google_play_services_enable_text=0x7f070005;
        public static final int common_google_play_services_update_text=0x7f070008;
        public static final int common_google_play_services_unknown_issue=0x7f070009;
        public static final int common_google_play_services_unsupported_text=0x7f07000b;
        public static final int common_google_play_services_update_button=0x7f07000c;
        public static final int common_signin_button_text=0x7f07000d;
        public static final int common_signin_button_text_long=0x7f07000e;
        public static final int common_google_play_services_install_title=0x7f070000;
        public static final int common_google_play_services_install_button=0x7f070003;
        public static final int common_google_play_services_enable_title=0x7f070004;
        public static final int common_google_play_services_enable_button=0x7f070006;
        public static final int common_google_play_services_update_title=0x7f070007;
        public static final int common_google_play_services_unsupported_title=0x7f07000a;
        public static final int auth_client_using_bad_version_title=0x7f07000f;
        public static final int auth_client_requested_by_msg=0x7f070014;
        public static final int app_name=0x7f070016;
        public static final int auth_client_play_services_err_notification_msg=0x7f070013;
        public static final int auth_client_needs_installation_title=0x7f070011;
        public static final int auth_client_needs_update_title=0x7f070012;
        public static final int auth_client_needs_enabling_title=0x7f070010;
        public static final int hello=0x7f070015;
        public final static int name;
        static {
            name = 0x7f070017;
        }
        public static final int description=0x7f070018;
        public static final int settingsHeading=0x7f070019;
        public static final int particleCount=0x7f07001a;
        public static final int particleLimit=0x7f07001c;
        public static final int freeControls=0x7f07003f;
        public static final int sharedPrefs=0x7f07001d;
        public static final int particlesZero=0x7f07001b;
        public static final int getFullVersion=0x7f07001e;
        public static final int imagePathDescription=0x7f07001f;
        public static final int usingRealTime=0x7f07002f;
        public static final int lockedTimeOfDay=0x7f070022;
        public static final int imagePath=0x7f070024;
        public static final int fromTheList=0x7f070025;
        public static final int pleaseSelect=0x7f070023;
        public static final int trueColorSelectedMessage=0x7f070027;
        public static final int lockedTrueColor=0x7f070026;
        public static final int lockedRealTime=0x7f070028;
        public static final int staticTime=0x7f07002b;
        public static final int trueColor=0x7f07002c;
        public static final int setWallpaper=0x7f07002d;
        public static final int useRealTime=0x7f07002e;
        public static final int fastest=0x7f070030;
        public static final int noSpeed=0x7f070031;
        public static final int speed=0x7f070032;
        public static final int settingsUnlockedText=0x7f070029;
        public static final int settingsLockedText=0x7f07002a;
        public static final int premiumSettings=0x7f070041;
        public static final int scrollDownToPreview=0x7f070020;
        public static final int scrollUpToShowSettings=0x7f070021;
        public static final int lockedSettings=0x7f070033;
        public static final int lockedDownloadableContent=0x7f070034;
        public static final int wallpaperSettings=0x7f070036;
        public static final int liveWallpaperNotSupported=0x7f070035;
        public static final int wallpaperPerformance=0x7f070037;
        public static final int scrollType=0x7f07003a;
        public static final int noScroll=0x7f07003c;
        public static final int swipeScroll=0x7f07003d;
        public static final int offsetScroll=0x7f07003e;
        public static final int freeSettings=0x7f070040;
        public static final int lockedSelectImageMessage=0x7f07003b;
        public static final int scrollDelay=0x7f070039;
        public static final int scrollSpeed=0x7f070038;
        public static final int promoUrl=0x7f070046;
        public static final int promoUrlOld=0x7f070048;
        public static final int swarmLeaderboard=0x7f070044;
        public static final int swarmLogin=0x7f070042;
        public static final int swarmSubmitScore=0x7f070043;
        public static final int promoText=0x7f070045;
        public static final int promoTextOld=0x7f070047;
    }
    public static final class style {
        public static final int SettingsText=0x7f0b0000;
        public static final int HeadingExpanded=0x7f0b0002;
        public static final int HeadingCollapsed=0x7f0b0001;
        public static final int PromoButton=0x7f0b0004;
        public static final int StandardButton=0x7f0b0003;
        public static final int StandardSeekBar=0x7f0b0005;
        public static final int StandardSpinner=0x7f0b0006;
        public static final int StandardCheckbox=0x7f0b0007;
    }
    public static final class styleable {
        /** Attributes of the map view.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MapAttrs_cameraBearing com.fenrovo.glwallpaper:cameraBearing}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLat com.fenrovo.glwallpaper:cameraTargetLat}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLng com.fenrovo.glwallpaper:cameraTargetLng}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTilt com.fenrovo.glwallpaper:cameraTilt}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_cameraZoom com.fenrovo.glwallpaper:cameraZoom}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_mapType com.fenrovo.glwallpaper:mapType}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiCompass com.fenrovo.glwallpaper:uiCompass}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiRotateGestures com.fenrovo.glwallpaper:uiRotateGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiScrollGestures com.fenrovo.glwallpaper:uiScrollGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiTiltGestures com.fenrovo.glwallpaper:uiTiltGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomControls com.fenrovo.glwallpaper:uiZoomControls}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomGestures com.fenrovo.glwallpaper:uiZoomGestures}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_useViewLifecycle com.fenrovo.glwallpaper:useViewLifecycle}</code></td><td></td></tr>
           <tr><td><code>{@link #MapAttrs_zOrderOnTop com.fenrovo.glwallpaper:zOrderOnTop}</code></td><td></td></tr>
           </table>
           @see #MapAttrs_cameraBearing
           @see #MapAttrs_cameraTargetLat
           @see #MapAttrs_cameraTargetLng
           @see #MapAttrs_cameraTilt
           @see #MapAttrs_cameraZoom
           @see #MapAttrs_mapType
           @see #MapAttrs_uiCompass
           @see #MapAttrs_uiRotateGestures
           @see #MapAttrs_uiScrollGestures
           @see #MapAttrs_uiTiltGestures
           @see #MapAttrs_uiZoomControls
           @see #MapAttrs_uiZoomGestures
           @see #MapAttrs_useViewLifecycle
           @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        /**
          <p>This symbol is the offset where the {@link com.fenrovo.glwallpaper.R.attr#mapType}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name com.fenrovo.glwallpaper:mapType
        */
        public static final int MapAttrs_mapType = 0;
        /**
          <p>This symbol is the offset where the {@link com.fenrovo.glwallpaper.R.attr#cameraBearing}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name com.fenrovo.glwallpaper:cameraBearing
        */
        public static final int MapAttrs_cameraBearing = 1;
        /**
          <p>This symbol is the offset where the {@link com.fenrovo.glwallpaper.R.attr#cameraTargetLat}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name com.fenrovo.glwallpaper:cameraTargetLat
        */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
          <p>This symbol is the offset where the {@link com.fenrovo.glwallpaper.R.attr#cameraTargetLng}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name com.fenrovo.glwallpaper:cameraTargetLng
        */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
          <p>This symbol is the offset where the {@link com.fenrovo.glwallpaper.R.attr#cameraTilt}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name com.fenrovo.glwallpaper:cameraTilt
        */
        public static final int MapAttrs_cameraTilt = 4;
        /**
          <p>This symbol is the offset where the {@link com.fenrovo.glwallpaper.R.attr#cameraZoom}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name com.fenrovo.glwallpaper:cameraZoom
        */
        public static final int MapAttrs_cameraZoom = 5;
        /**
          <p>This symbol is the offset where the {@link com.fenrovo.glwallpaper.R.attr#uiCompass}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name com.fenrovo.glwallpaper:uiCompass
        */
        public static final int MapAttrs_uiCompass = 6;
        /**
          <p>This symbol is the offset where the {@link com.fenrovo.glwallpaper.R.attr#uiRotateGestures}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name com.fenrovo.glwallpaper:uiRotateGestures
        */
        public static final int MapAttrs_uiRotateGestures = 7;
        /**
          <p>This symbol is the offset where the {@link com.fenrovo.glwallpaper.R.attr#uiScrollGestures}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name com.fenrovo.glwallpaper:uiScrollGestures
        */
        public static final int MapAttrs_uiScrollGestures = 8;
        /**
          <p>This symbol is the offset where the {@link com.fenrovo.glwallpaper.R.attr#uiTiltGestures}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name com.fenrovo.glwallpaper:uiTiltGestures
        */
        public static final int MapAttrs_uiTiltGestures = 9;
        /**
          <p>This symbol is the offset where the {@link com.fenrovo.glwallpaper.R.attr#uiZoomControls}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name com.fenrovo.glwallpaper:uiZoomControls
        */
        public static final int MapAttrs_uiZoomControls = 10;
        /**
          <p>This symbol is the offset where the {@link com.fenrovo.glwallpaper.R.attr#uiZoomGestures}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name com.fenrovo.glwallpaper:uiZoomGestures
        */
        public static final int MapAttrs_uiZoomGestures = 11;
        /**
          <p>This symbol is the offset where the {@link com.fenrovo.glwallpaper.R.attr#useViewLifecycle}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name com.fenrovo.glwallpaper:useViewLifecycle
        */
        public static final int MapAttrs_useViewLifecycle = 12;
        /**
          <p>This symbol is the offset where the {@link com.fenrovo.glwallpaper.R.attr#zOrderOnTop}
          attribute's value can be found in the {@link #MapAttrs} array.


          @attr name com.fenrovo.glwallpaper:zOrderOnTop
        */
        public static final int MapAttrs_zOrderOnTop = 13;
    }
}
