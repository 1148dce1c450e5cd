package com.obleno;

public final class R {
    public static final class attr {
        /**  The ad size to create. Must be one of BANNER or SMART_BANNER. 
             <p>Must be a string value, using <code>&#37;1$x</code> format.
        */
        public static final int adSize=0x7f010000;
        /**  The "unit ID" that the app wants to use when creating the ad 
             <p>Must be a string value, using <code>&#37;1$x</code> format.
        */
        public static final int adUnitId=0x7f010001;
        /**  The type of the map to set. 
          <p>Must be an integer value, such as "<code>1</code>".
<p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>none</code></td><td>1</td><td>No base map tiles.</td></tr>
<tr><td><code>normal</code></td><td>2</td><td>Basic maps.</td></tr>
<tr><td><code>satellite</code></td><td>4</td><td>Satellite maps with no labels.</td></tr>
<tr><td><code>terrain</code></td><td>3</td><td>Terrain maps.</td></tr>
<tr><td><code>hybrid</code></td><td>5</td><td>Satellite maps with a transparent label overlay.</td></tr>
</table>
        */
        public static final int mapType=0x7f010002;
        /**  The bearing used for the camera's position. 
             <p>Must be a floating point value, such as "<code>1.2</code>".
        */
        public static final int cameraBearing=0x7f010003;
        /**  The latitude used for the camera's position. 
             <p>Must be a floating point value, such as "<code>1.2</code>".
        */
        public static final int cameraTargetLat=0x7f010004;
        /**  The longitude used for the camera's position. 
             <p>Must be a floating point value, such as "<code>1.2</code>".
        */
        public static final int cameraTargetLng=0x7f010005;
        /**  The tilt angle used for the camera's position. 
             <p>Must be a floating point value, such as "<code>1.2</code>".
        */
        public static final int cameraTilt=0x7f010006;
        /**  The zoom level to use for the camera. 
             <p>Must be a floating point value, such as "<code>1.2</code>".
        */
        public static final int cameraZoom=0x7f010007;
        /**  This tells the map whether to enable the compass. 
             <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int uiCompass=0x7f010008;
        /**  This tells the map whether to enable rotate gestures. 
             <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int uiRotateGestures=0x7f010009;
        /**  This tells the map whether to enable scroll gestures. 
             <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int uiScrollGestures=0x7f01000a;
        /**  This tells the map whether to enable tilt gestures. 
             <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int uiTiltGestures=0x7f01000b;
        /**  This tells the map whether to enable zoom controls. 
             <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int uiZoomControls=0x7f01000c;
        /**  This tells the map whether to enable zoom gestures. 
             <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int uiZoomGestures=0x7f01000d;
        /**  This tells the map whether to use the view lifecycle of its containing fragment. 
             <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int useViewLifecycle=0x7f01000e;
        /**  This tells the map whether to set Z-ordering on top. 
             <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
        */
        public static final int zOrderOnTop=0x7f01000f;
    }
    public static final class color {
        public static final int common_action_bar_splitter=0x7f050009;
        public static final int common_signin_btn_dark_text_default=0x7f050000;
        public static final int common_signin_btn_dark_text_disabled=0x7f050002;
        public static final int common_signin_btn_dark_text_focused=0x7f050003;
        public static final int common_signin_btn_dark_text_pressed=0x7f050001;
        public static final int common_signin_btn_default_background=0x7f050008;
        public static final int common_signin_btn_light_text_default=0x7f050004;
        public static final int common_signin_btn_light_text_disabled=0x7f050006;
        public static final int common_signin_btn_light_text_focused=0x7f050007;
        public static final int common_signin_btn_light_text_pressed=0x7f050005;
        public static final int common_signin_btn_text_dark=0x7f05000a;
        public static final int common_signin_btn_text_light=0x7f05000b;
    }
    public static final class drawable {
        public static final int clear=0x7f020000;
        public static final int common_signin_btn_icon_dark=0x7f020001;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020002;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020003;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020004;
        public static final int common_signin_btn_icon_disabled_light=0x7f020005;
        public static final int common_signin_btn_icon_focus_dark=0x7f020006;
        public static final int common_signin_btn_icon_focus_light=0x7f020007;
        public static final int common_signin_btn_icon_light=0x7f020008;
        public static final int common_signin_btn_icon_normal_dark=0x7f020009;
        public static final int common_signin_btn_icon_normal_light=0x7f02000a;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02000b;
        public static final int common_signin_btn_icon_pressed_light=0x7f02000c;
        public static final int common_signin_btn_text_dark=0x7f02000d;
        public static final int common_signin_btn_text_disabled_dark=0x7f02000e;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02000f;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020010;
        public static final int common_signin_btn_text_disabled_light=0x7f020011;
        public static final int common_signin_btn_text_focus_dark=0x7f020012;
        public static final int common_signin_btn_text_focus_light=0x7f020013;
        public static final int common_signin_btn_text_light=0x7f020014;
        public static final int common_signin_btn_text_normal_dark=0x7f020015;
        public static final int common_signin_btn_text_normal_light=0x7f020016;
        public static final int common_signin_btn_text_pressed_dark=0x7f020017;
        public static final int common_signin_btn_text_pressed_light=0x7f020018;
        public static final int exit=0x7f020019;
        public static final int fork_left=0x7f02001a;
        public static final int fork_right=0x7f02001b;
        public static final int google=0x7f02001c;
        public static final int gps=0x7f02001d;
        public static final int ic_plusone_medium_off_client=0x7f02001e;
        public static final int ic_plusone_small_off_client=0x7f02001f;
        public static final int ic_plusone_standard_off_client=0x7f020020;
        public static final int ic_plusone_tall_off_client=0x7f020021;
        public static final int left_exit=0x7f020022;
        public static final int left_turn=0x7f020023;
        public static final int me=0x7f020024;
        public static final int me_walk=0x7f020025;
        public static final int merge=0x7f020026;
        public static final int minus=0x7f020027;
        public static final int moderate_left_turn=0x7f020028;
        public static final int moderate_right_turn=0x7f020029;
        public static final int notarget=0x7f02002a;
        public static final int notification_icon=0x7f02002b;
        public static final int plus=0x7f02002c;
        public static final int powered_by_google=0x7f02002d;
        public static final int right_exit=0x7f02002e;
        public static final int right_turn=0x7f02002f;
        public static final int round=0x7f020030;
        public static final int round1=0x7f020031;
        public static final int round2=0x7f020032;
        public static final int round3=0x7f020033;
        public static final int round4=0x7f020034;
        public static final int round5=0x7f020035;
        public static final int round6=0x7f020036;
        public static final int round7=0x7f020037;
        public static final int sharp_left_turn=0x7f020038;
        public static final int sharp_right_turn=0x7f020039;
        public static final int straight=0x7f02003a;
        public static final int target=0x7f02003b;
        public static final int test=0x7f02003c;
        public static final int uturn=0x7f02003d;
        public static final int obleno=0x7f02003e;
    }
    public static final class id {
        public static final int ButtonPair=0x7f080015;
        public static final int RouteOverlay=0x7f080006;
        public static final int bottext=0x7f08000f;
        public static final int btnLlocal=0x7f080017;
        public static final int btnSpeak=0x7f080016;
        public static final int edit_message=0x7f080014;
        public static final int html_directions=0x7f08000d;
        public static final int hybrid=0x7f080000;
        public static final int imageButton0=0x7f080008;
        public static final int imageButton1=0x7f08000e;
        public static final int imageButton2=0x7f080010;
        public static final int imageButton3=0x7f08000b;
        public static final int main=0x7f080005;
        public static final int mapview=0x7f080007;
        public static final int me=0x7f080011;
        public static final int minus=0x7f08000c;
        public static final int none=0x7f080001;
        public static final int normal=0x7f080002;
        public static final int plus=0x7f080009;
        public static final int routeview=0x7f080013;
        public static final int satellite=0x7f080003;
        public static final int scroller=0x7f080012;
        public static final int terrain=0x7f080004;
        public static final int toptext=0x7f08000a;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f070000;
    }
    public static final class layout {
        public static final int mapview=0x7f030000;
        public static final int routeview=0x7f030001;
    }
    public static final class raw {
        public static final int act=0x7f040000;
        public static final int ba=0x7f040001;
        public static final int click=0x7f040002;
        public static final int click2=0x7f040003;
        public static final int click3=0x7f040004;
        public static final int clinging=0x7f040005;
        public static final int cont=0x7f040006;
        public static final int destination=0x7f040007;
        public static final int exit=0x7f040008;
        public static final int fifth=0x7f040009;
        public static final int first=0x7f04000a;
        public static final int fork=0x7f04000b;
        public static final int fourth=0x7f04000c;
        public static final int ha=0x7f04000d;
        public static final int ke=0x7f04000e;
        public static final int km=0x7f04000f;
        public static final int la=0x7f040010;
        public static final int left=0x7f040011;
        public static final int m10=0x7f040012;
        public static final int m100=0x7f040013;
        public static final int m2=0x7f040014;
        public static final int m20=0x7f040015;
        public static final int m200=0x7f040016;
        public static final int m3=0x7f040017;
        public static final int m30=0x7f040018;
        public static final int m300=0x7f040019;
        public static final int m4=0x7f04001a;
        public static final int m40=0x7f04001b;
        public static final int m400=0x7f04001c;
        public static final int m5=0x7f04001d;
        public static final int m50=0x7f04001e;
        public static final int m500=0x7f04001f;
        public static final int m6=0x7f040020;
        public static final int m60=0x7f040021;
        public static final int m600=0x7f040022;
        public static final int m7=0x7f040023;
        public static final int m70=0x7f040024;
        public static final int m700=0x7f040025;
        public static final int m8=0x7f040026;
        public static final int m80=0x7f040027;
        public static final int m800=0x7f040028;
        public static final int m9=0x7f040029;
        public static final int m90=0x7f04002a;
        public static final int m900=0x7f04002b;
        public static final int merge=0x7f04002c;
        public static final int meter=0x7f04002d;
        public static final int mild=0x7f04002e;
        public static final int moderate=0x7f04002f;
        public static final int n1=0x7f040030;
        public static final int n2=0x7f040031;
        public static final int n3=0x7f040032;
        public static final int n4=0x7f040033;
        public static final int n5=0x7f040034;
        public static final int n6=0x7f040035;
        public static final int n7=0x7f040036;
        public static final int n8=0x7f040037;
        public static final int n9=0x7f040038;
        public static final int ramp=0x7f040039;
        public static final int reached=0x7f04003a;
        public static final int receive=0x7f04003b;
        public static final int right=0x7f04003c;
        public static final int second=0x7f04003d;
        public static final int seventh=0x7f04003e;
        public static final int sharp=0x7f04003f;
        public static final int sixth=0x7f040040;
        public static final int square=0x7f040041;
        public static final int third=0x7f040042;
        public static final int turn=0x7f040043;
        public static final int turnn=0x7f040044;
        public static final int u=0x7f040045;
    }
    public static final class string {
        public static final int act=0x7f060021;
        public static final int alternatives=0x7f060067;
        public static final int animation=0x7f060078;
        public static final int auth_client_needs_enabling_title=0x7f060015;
        public static final int auth_client_needs_installation_title=0x7f060016;
        public static final int auth_client_needs_update_title=0x7f060017;
        public static final int auth_client_play_services_err_notification_msg=0x7f060018;
        public static final int auth_client_requested_by_msg=0x7f060019;
        public static final int auth_client_using_bad_version_title=0x7f060014;
        public static final int ba=0x7f060056;
        public static final int bicycling=0x7f060075;
        public static final int calc=0x7f06001d;
        public static final int click=0x7f060022;
        public static final int click2=0x7f060023;
        public static final int click3=0x7f060024;
        public static final int clinging=0x7f060025;
        public static final int colored_font=0x7f06006f;
        public static final int common_google_play_services_enable_button=0x7f060006;
        public static final int common_google_play_services_enable_text=0x7f060005;
        public static final int common_google_play_services_enable_title=0x7f060004;
        public static final int common_google_play_services_install_button=0x7f060003;
        public static final int common_google_play_services_install_text_phone=0x7f060001;
        public static final int common_google_play_services_install_text_tablet=0x7f060002;
        public static final int common_google_play_services_install_title=0x7f060000;
        public static final int common_google_play_services_invalid_account_text=0x7f06000c;
        public static final int common_google_play_services_invalid_account_title=0x7f06000b;
        public static final int common_google_play_services_network_error_text=0x7f06000a;
        public static final int common_google_play_services_network_error_title=0x7f060009;
        public static final int common_google_play_services_unknown_issue=0x7f06000d;
        public static final int common_google_play_services_unsupported_date_text=0x7f060010;
        public static final int common_google_play_services_unsupported_text=0x7f06000f;
        public static final int common_google_play_services_unsupported_title=0x7f06000e;
        public static final int common_google_play_services_update_button=0x7f060011;
        public static final int common_google_play_services_update_text=0x7f060008;
        public static final int common_google_play_services_update_title=0x7f060007;
        public static final int common_signin_button_text=0x7f060012;
        public static final int common_signin_button_text_long=0x7f060013;
        public static final int cont=0x7f06004c;
        public static final int destination=0x7f060026;
        public static final int driving=0x7f060072;
        public static final int exit=0x7f060027;
        public static final int fifth=0x7f060052;
        public static final int first=0x7f06004e;
        public static final int fork=0x7f06004d;
        public static final int fourth=0x7f060051;
        public static final int gps_prediction=0x7f060071;
        public static final int ha=0x7f060055;
        public static final int highways=0x7f060069;
        public static final int ke=0x7f060028;
        public static final int km=0x7f060029;
        public static final int la=0x7f06002a;
        public static final int left=0x7f06002b;
        public static final int left_driving=0x7f060073;
        public static final int m10=0x7f06002c;
        public static final int m100=0x7f06002d;
        public static final int m2=0x7f06002e;
        public static final int m20=0x7f06002f;
        public static final int m200=0x7f060030;
        public static final int m3=0x7f060031;
        public static final int m30=0x7f060032;
        public static final int m300=0x7f060033;
        public static final int m4=0x7f060034;
        public static final int m40=0x7f060035;
        public static final int m400=0x7f060036;
        public static final int m5=0x7f060037;
        public static final int m50=0x7f060038;
        public static final int m500=0x7f060039;
        public static final int m6=0x7f06003a;
        public static final int m60=0x7f06003b;
        public static final int m600=0x7f06003c;
        public static final int m7=0x7f06003d;
        public static final int m70=0x7f06003e;
        public static final int m700=0x7f06003f;
        public static final int m8=0x7f060040;
        public static final int m80=0x7f060041;
        public static final int m800=0x7f060042;
        public static final int m9=0x7f060043;
        public static final int m90=0x7f060044;
        public static final int m900=0x7f060045;
        public static final int maps_api_key=0x7f06001a;
        public static final int merge=0x7f060046;
        public static final int meter=0x7f060047;
        public static final int mild=0x7f060066;
        public static final int moderate=0x7f060062;
        public static final int n1=0x7f060057;
        public static final int n2=0x7f060058;
        public static final int n3=0x7f060059;
        public static final int n4=0x7f06005a;
        public static final int n5=0x7f06005b;
        public static final int n6=0x7f06005c;
        public static final int n7=0x7f06005d;
        public static final int n8=0x7f06005e;
        public static final int n9=0x7f06005f;
        public static final int name=0x7f06001b;
        public static final int night=0x7f060070;
        public static final int none=0x7f06001f;
        public static final int ramp=0x7f060065;
        public static final int reached=0x7f060060;
        public static final int receive=0x7f060048;
        public static final int right=0x7f060049;
        public static final int route=0x7f06001c;
        public static final int satellite=0x7f06006a;
        public static final int second=0x7f06004f;
        public static final int sensor=0x7f06006d;
        public static final int seventh=0x7f060054;
        public static final int sharp=0x7f060061;
        public static final int sixth=0x7f060053;
        public static final int speach=0x7f06006e;
        public static final int square=0x7f06004b;
        public static final int text=0x7f06001e;
        public static final int third=0x7f060050;
        public static final int tilt=0x7f060077;
        public static final int tolls=0x7f060068;
        public static final int topographic=0x7f06006b;
        public static final int traffic=0x7f06006c;
        public static final int transit=0x7f060076;
        public static final int turn=0x7f06004a;
        public static final int turnn=0x7f060063;
        public static final int u=0x7f060064;
        public static final int wait=0x7f060020;
        public static final int walking=0x7f060074;
    }
    public static final class styleable {
        /** Attributes that can be used with a AdsAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #AdsAttrs_adSize com.obleno:adSize}</code></td><td>  The ad size to create.</td></tr>
           <tr><td><code>{@link #AdsAttrs_adUnitId com.obleno:adUnitId}</code></td><td>  The "unit ID" that the app wants to use when creating the ad.</td></tr>
           </table>
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001
        };
        /**
          <p>
          @attr description
          @attr name com.obleno:adSize
        */
        public static final int AdsAttrs_adSize = 0;
        /**
          <p>
          @attr description
          @attr name com.obleno:adUnitId
        */
        public static final int AdsAttrs_adUnitId = 1;
        /** Attributes that can be used with a MapAttrs.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MapAttrs_cameraBearing com.obleno:cameraBearing}</code></td><td>  The bearing used for the camera's position.</td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLat com.obleno:cameraTargetLat}</code></td><td>  The latitude used for the camera's position.</td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTargetLng com.obleno:cameraTargetLng}</code></td><td>  The longitude used for the camera's position.</td></tr>
           <tr><td><code>{@link #MapAttrs_cameraTilt com.obleno:cameraTilt}</code></td><td>  The tilt angle used for the camera's position.</td></tr>
           <tr><td><code>{@link #MapAttrs_cameraZoom com.obleno:cameraZoom}</code></td><td>  The zoom level to use for the camera.</td></tr>
           <tr><td><code>{@link #MapAttrs_mapType com.obleno:mapType}</code></td><td>  The type of the map to set.</td></tr>
           <tr><td><code>{@link #MapAttrs_uiCompass com.obleno:uiCompass}</code></td><td>  This tells the map whether to enable the compass.</td></tr>
           <tr><td><code>{@link #MapAttrs_uiRotateGestures com.obleno:uiRotateGestures}</code></td><td>  This tells the map whether to enable rotate gestures.</td></tr>
           <tr><td><code>{@link #MapAttrs_uiScrollGestures com.obleno:uiScrollGestures}</code></td><td>  This tells the map whether to enable scroll gestures.</td></tr>
           <tr><td><code>{@link #MapAttrs_uiTiltGestures com.obleno:uiTiltGestures}</code></td><td>  This tells the map whether to enable tilt gestures.</td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomControls com.obleno:uiZoomControls}</code></td><td>  This tells the map whether to enable zoom controls.</td></tr>
           <tr><td><code>{@link #MapAttrs_uiZoomGestures com.obleno:uiZoomGestures}</code></td><td>  This tells the map whether to enable zoom gestures.</td></tr>
           <tr><td><code>{@link #MapAttrs_useViewLifecycle com.obleno:useViewLifecycle}</code></td><td>  This tells the map whether to use the view lifecycle of its containing fragment.</td></tr>
           <tr><td><code>{@link #MapAttrs_zOrderOnTop com.obleno:zOrderOnTop}</code></td><td>  This tells the map whether to set Z-ordering on top.</td></tr>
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
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        /**
          <p>
          @attr description
          @attr name com.obleno:cameraBearing
        */
        public static final int MapAttrs_cameraBearing = 1;
        /**
          <p>
          @attr description
          @attr name com.obleno:cameraTargetLat
        */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
          <p>
          @attr description
          @attr name com.obleno:cameraTargetLng
        */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
          <p>
          @attr description
          @attr name com.obleno:cameraTilt
        */
        public static final int MapAttrs_cameraTilt = 4;
        /**
          <p>
          @attr description
          @attr name com.obleno:cameraZoom
        */
        public static final int MapAttrs_cameraZoom = 5;
        /**
          <p>
          @attr description
          @attr name com.obleno:mapType
        */
        public static final int MapAttrs_mapType = 0;
        /**
          <p>
          @attr description
          @attr name com.obleno:uiCompass
        */
        public static final int MapAttrs_uiCompass = 6;
        /**
          <p>
          @attr description
          @attr name com.obleno:uiRotateGestures
        */
        public static final int MapAttrs_uiRotateGestures = 7;
        /**
          <p>
          @attr description
          @attr name com.obleno:uiScrollGestures
        */
        public static final int MapAttrs_uiScrollGestures = 8;
        /**
          <p>
          @attr description
          @attr name com.obleno:uiTiltGestures
        */
        public static final int MapAttrs_uiTiltGestures = 9;
        /**
          <p>
          @attr description
          @attr name com.obleno:uiZoomControls
        */
        public static final int MapAttrs_uiZoomControls = 10;
        /**
          <p>
          @attr description
          @attr name com.obleno:uiZoomGestures
        */
        public static final int MapAttrs_uiZoomGestures = 11;
        /**
          <p>
          @attr description
          @attr name com.obleno:useViewLifecycle
        */
        public static final int MapAttrs_useViewLifecycle = 12;
        /**
          <p>
          @attr description
          @attr name com.obleno:zOrderOnTop
        */
        public static final int MapAttrs_zOrderOnTop = 13;
    }
}
