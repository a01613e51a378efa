package com.fenriza.jch;

public final class R {
    public static final class styleable {
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#border_width}
         * attribute's value can be found in the {@link #CircleImageView} array.
         */
        public static final int CircleImageView_border_width=0;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#border_color}
         * attribute's value can be found in the {@link #CircleImageView} array.
         */
        public static final int CircleImageView_border_color=1;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#circletype}
         * attribute's value can be found in the {@link #CircleImageView} array.
         */
        public static final int CircleImageView_circletype=2;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#Radius}
         * attribute's value can be found in the {@link #CircleImageView} array.
         */
        public static final int CircleImageView_Radius=3;
        /** Attributes that can be used with a CircleImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleImageView_Radius com.fenriza.jch:Radius}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleImageView_border_color com.fenriza.jch:border_color}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleImageView_border_width com.fenriza.jch:border_width}</code></td><td></td></tr>
           <tr><td><code>{@link #CircleImageView_circletype com.fenriza.jch:circletype}</code></td><td></td></tr>
           </table>
           @see #CircleImageView_Radius
           @see #CircleImageView_border_color
           @see #CircleImageView_border_width
           @see #CircleImageView_circletype
         */
        public static final int[] CircleImageView = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006
        };
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#borderRadius}
         * attribute's value can be found in the {@link #CustomImageView} array.
         */
        public static final int CustomImageView_borderRadius=0;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#src}
         * attribute's value can be found in the {@link #CustomImageView} array.
         */
        public static final int CustomImageView_src=1;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#type}
         * attribute's value can be found in the {@link #CustomImageView} array.
         */
        public static final int CustomImageView_type=2;
        /** Attributes that can be used with a CustomImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CustomImageView_borderRadius com.fenriza.jch:borderRadius}</code></td><td></td></tr>
           <tr><td><code>{@link #CustomImageView_src com.fenriza.jch:src}</code></td><td></td></tr>
           <tr><td><code>{@link #CustomImageView_type com.fenriza.jch:type}</code></td><td></td></tr>
           </table>
           @see #CustomImageView_borderRadius
           @see #CustomImageView_src
           @see #CustomImageView_type
         */
        public static final int[] CustomImageView = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#gifViewStyle}
         * attribute's value can be found in the {@link #CustomTheme} array.
         */
        public static final int CustomTheme_gifViewStyle=0;
        /** Attributes that can be used with a CustomTheme.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CustomTheme_gifViewStyle com.fenriza.jch:gifViewStyle}</code></td><td></td></tr>
           </table>
           @see #CustomTheme_gifViewStyle
         */
        public static final int[] CustomTheme = {
            0x7f010007
        };
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#gif}
         * attribute's value can be found in the {@link #GifView} array.
         */
        public static final int GifView_gif=0;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#paused}
         * attribute's value can be found in the {@link #GifView} array.
         */
        public static final int GifView_paused=1;
        /** Attributes that can be used with a GifView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #GifView_gif com.fenriza.jch:gif}</code></td><td></td></tr>
           <tr><td><code>{@link #GifView_paused com.fenriza.jch:paused}</code></td><td></td></tr>
           </table>
           @see #GifView_gif
           @see #GifView_paused
         */
        public static final int[] GifView = {
            0x7f010008, 0x7f010009
        };
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrRefreshableViewBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrRefreshableViewBackground=0;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrHeaderBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrHeaderBackground=1;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrHeaderTextColor}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrHeaderSubTextColor}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrMode}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrMode=4;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrShowIndicator}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrShowIndicator=5;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrDrawable}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrDrawable=6;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrDrawableStart}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrDrawableStart=7;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrDrawableEnd}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrDrawableEnd=8;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrOverScroll}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrOverScroll=9;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrHeaderTextAppearance}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrHeaderTextAppearance=10;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrSubHeaderTextAppearance}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrAnimationStyle}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrAnimationStyle=12;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrScrollingWhileRefreshingEnabled}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrListViewExtrasEnabled}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrRotateDrawableWhilePulling}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrAdapterViewBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrAdapterViewBackground=16;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrDrawableTop}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrDrawableTop=17;
        /**
         * <p>This symbol is the offset where the {@link com.fenriza.jch.R.attr#ptrDrawableBottom}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrDrawableBottom=18;
        /** Attributes that can be used with a PullToRefresh.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PullToRefresh_ptrAdapterViewBackground com.fenriza.jch:ptrAdapterViewBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrAnimationStyle com.fenriza.jch:ptrAnimationStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawable com.fenriza.jch:ptrDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableBottom com.fenriza.jch:ptrDrawableBottom}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableEnd com.fenriza.jch:ptrDrawableEnd}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableStart com.fenriza.jch:ptrDrawableStart}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrDrawableTop com.fenriza.jch:ptrDrawableTop}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderBackground com.fenriza.jch:ptrHeaderBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderSubTextColor com.fenriza.jch:ptrHeaderSubTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderTextAppearance com.fenriza.jch:ptrHeaderTextAppearance}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrHeaderTextColor com.fenriza.jch:ptrHeaderTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrListViewExtrasEnabled com.fenriza.jch:ptrListViewExtrasEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrMode com.fenriza.jch:ptrMode}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrOverScroll com.fenriza.jch:ptrOverScroll}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrRefreshableViewBackground com.fenriza.jch:ptrRefreshableViewBackground}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.fenriza.jch:ptrRotateDrawableWhilePulling}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.fenriza.jch:ptrScrollingWhileRefreshingEnabled}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrShowIndicator com.fenriza.jch:ptrShowIndicator}</code></td><td></td></tr>
           <tr><td><code>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.fenriza.jch:ptrSubHeaderTextAppearance}</code></td><td></td></tr>
           </table>
           @see #PullToRefresh_ptrAdapterViewBackground
           @see #PullToRefresh_ptrAnimationStyle
           @see #PullToRefresh_ptrDrawable
           @see #PullToRefresh_ptrDrawableBottom
           @see #PullToRefresh_ptrDrawableEnd
           @see #PullToRefresh_ptrDrawableStart
           @see #PullToRefresh_ptrDrawableTop
           @see #PullToRefresh_ptrHeaderBackground
           @see #PullToRefresh_ptrHeaderSubTextColor
           @see #PullToRefresh_ptrHeaderTextAppearance
           @see #PullToRefresh_ptrHeaderTextColor
           @see #PullToRefresh_ptrListViewExtrasEnabled
           @see #PullToRefresh_ptrMode
           @see #PullToRefresh_ptrOverScroll
           @see #PullToRefresh_ptrRefreshableViewBackground
           @see #PullToRefresh_ptrRotateDrawableWhilePulling
           @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
           @see #PullToRefresh_ptrShowIndicator
           @see #PullToRefresh_ptrSubHeaderTextAppearance
         */
        public static final int[] PullToRefresh = {
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
            0x7f01001a, 0x7f01001b, 0x7f01001c
        };
    };
    public static final class style {
            public static final int AnimBottom=0x7f080004;
            public static final int AnimFade2=0x7f080005;
            public static final int AppBaseTheme=0x7f080000;
            public static final int AppTheme=0x7f080006;
            public static final int Custome_Dialog_Style=0x7f080007;
            public static final int Dialog_Fullscreen=0x7f080008;
            public static final int Dialog_FullscreenNoTitle=0x7f080009;
            public static final int FullBleedTheme=0x7f080003;
            public static final int Icon=0x7f08000a;
            public static final int MyDialogStyle=0x7f08000b;
            public static final int MyDialogStyleBottom=0x7f08000c;
            public static final int Theme=0x7f08000d;
            public static final int Transparent=0x7f08000e;
            public static final int WaitDialogStyle=0x7f08000f;
            public static final int chat_content_date_style=0x7f080010;
            public static final int chat_text_date_style=0x7f080011;
            public static final int chat_text_name_style=0x7f080012;
            public static final int devide_line_eee=0x7f080013;
            public static final int dialogAnimStyle=0x7f080014;
            public static final int horizontal_slide=0x7f080001;
            public static final int mProgress_circle=0x7f080015;
            public static final int mProgress_horizontal=0x7f080016;
            public static final int noAnimation=0x7f080017;
            public static final int nornal_style=0x7f080002;
            public static final int progressbar_Horizontal=0x7f080018;
            public static final int transparent_p20_style=0x7f080019;
            public static final int transparent_style=0x7f08001a;
    };
    
    
    
      public static final class string {
            public static final int Add_a_button_was_clicked=0x7f070016;
            public static final int Add_a_friend=0x7f070017;
            public static final int Add_group_members_fail=0x7f070018;
            public static final int Agree_with_failure=0x7f070019;
            public static final int Agreed_to_your_group_chat_application=0x7f07001a;
            public static final int Application_and_notify=0x7f07001b;
            public static final int Apply_to_the_group_of=0x7f07001c;
            public static final int Are_agree_with=0x7f07001d;
            public static final int Are_connected_to_each_other=0x7f07001e;
            public static final int Are_logged_out=0x7f07001f;
            public static final int Are_moving_to_blacklist=0x7f070020;
            public static final int Are_removed=0x7f070021;
            public static final int Cant_chat_with_yourself=0x7f070022;
            public static final int Change_the_group_name=0x7f070023;
            public static final int Confirm_password_cannot_be_empty=0x7f070024;
            public static final int Connection_failure=0x7f070025;
            public static final int Current_version=0x7f070026;
            public static final int Delete_failed=0x7f070027;
            public static final int Delete_the_contact=0x7f070028;
            public static final int Did_not_download=0x7f070029;
            public static final int Dissolve_group_chat_tofail=0x7f07002a;
            public static final int Download_the_pictures=0x7f07002b;
            public static final int Download_the_pictures_new=0x7f07002c;
            public static final int Empty_the_chat_record=0x7f07002d;
            public static final int Exit_the_group_chat=0x7f07002e;
            public static final int Exit_the_group_chat_failure=0x7f07002f;
            public static final int Failed_to_create_groups=0x7f070030;
            public static final int Failed_to_download_file=0x7f070031;
            public static final int Failed_to_get_group_chat_information=0x7f070032;
            public static final int Failed_to_join_the_group_chat=0x7f070033;
            public static final int File_does_not_exist=0x7f070034;
            public static final int Group_chat=0x7f070035;
            public static final int Group_chat_information=0x7f070036;
            public static final int Group_chat_profile=0x7f070037;
            public static final int Group_name_cannot_be_empty=0x7f070038;
            public static final int Group_of_Lord=0x7f070039;
            public static final int Hands_free=0x7f07003a;
            public static final int Has_agreed_to=0x7f07003b;
            public static final int Has_agreed_to_your_friend_request=0x7f07003c;
            public static final int Has_been_cancelled=0x7f07003d;
            public static final int Has_refused_to=0x7f07003e;
            public static final int Have_downloaded=0x7f07003f;
            public static final int In_the_call=0x7f070040;
            public static final int Into_the_blacklist=0x7f070041;
            public static final int Introduction=0x7f070042;
            public static final int Invite_you_to_join_a_group_chat=0x7f070043;
            public static final int Is_download_voice_click_later=0x7f070044;
            public static final int Is_landing=0x7f070045;
            public static final int Is_moved_into_blacklist=0x7f070046;
            public static final int Is_not_yet_connected_to_the_server=0x7f070047;
            public static final int Is_sending_a_request=0x7f070048;
            public static final int Is_the_registered=0x7f070049;
            public static final int Is_to_create_a_group_chat=0x7f07004a;
            public static final int Is_unblock=0x7f07004b;
            public static final int Join_the_group_chat=0x7f07004c;
            public static final int Log_Upload_failed=0x7f07004d;
            public static final int Log_uploaded_successfully=0x7f07004e;
            public static final int Login_failed=0x7f07004f;
            public static final int Logoff_notification=0x7f070050;
            public static final int Making_sure_your_location=0x7f070051;
            public static final int Modify_the_group_name_successful=0x7f070052;
            public static final int Move_into_blacklist_failure=0x7f070053;
            public static final int Move_into_blacklist_success=0x7f070054;
            public static final int Move_into_the_blacklist_new=0x7f070055;
            public static final int Network_error=0x7f070056;
            public static final int Not_Set=0x7f070057;
            public static final int Open_group_chat=0x7f070058;
            public static final int Open_group_members_invited=0x7f070059;
            public static final int Open_the_equipment_failure=0x7f07005a;
            public static final int Password_cannot_be_empty=0x7f07005b;
            public static final int Please_enter_a_username=0x7f07005c;
            public static final int Recording_without_permission=0x7f07005d;
            public static final int Refused=0x7f07005e;
            public static final int Registered_successfully=0x7f07005f;
            public static final int Registration_failed=0x7f070060;
            public static final int Remove_the_notification=0x7f070061;
            public static final int Removed_from_the_failure=0x7f070062;
            public static final int Request_add_buddy_failure=0x7f070063;
            public static final int Request_to_add_you_as_a_friend=0x7f070064;
            public static final int Request_to_join=0x7f070065;
            public static final int Select_the_contact=0x7f070066;
            public static final int Send_the_following_pictures=0x7f070067;
            public static final int Send_voice_need_sdcard_support=0x7f070068;
            public static final int Shielding_of_the_message=0x7f070069;
            public static final int Sync_Groups_From_Server=0x7f07006a;
            public static final int The_delete_button_is_clicked=0x7f07006b;
            public static final int The_file_is_not_greater_than_10_m=0x7f07006c;
            public static final int The_new_group_chat=0x7f07006d;
            public static final int The_other_is_hang_up=0x7f07006e;
            public static final int The_other_is_not_online=0x7f07006f;
            public static final int The_other_is_on_the_phone=0x7f070070;
            public static final int The_other_is_on_the_phone_please=0x7f070071;
            public static final int The_other_party_did_not_answer=0x7f070072;
            public static final int The_other_party_did_not_answer_new=0x7f070073;
            public static final int The_other_party_has_refused_to=0x7f070074;
            public static final int The_other_party_is_not_online=0x7f070075;
            public static final int The_other_party_refused_to_accept=0x7f070076;
            public static final int The_recording_time_is_too_short=0x7f070077;
            public static final int The_video_to_start=0x7f070078;
            public static final int This_user_is_already_your_friend=0x7f070079;
            public static final int To_join_the_chat=0x7f07007a;
            public static final int Two_input_password=0x7f07007b;
            public static final int Upload_the_log=0x7f07007c;
            public static final int User_already_exists=0x7f07007d;
            public static final int User_name_cannot_be_empty=0x7f07007e;
            public static final int Version_number_is_wrong=0x7f07007f;
            public static final int Video_footage=0x7f070080;
            public static final int Whether_the_public=0x7f070081;
            public static final int Whether_to_empty_all_chats=0x7f070082;
            public static final int Whether_to_send=0x7f070083;
            public static final int about=0x7f07013f;
            public static final int about_jck=0x7f070140;
            public static final int accept_failed=0x7f070141;
            public static final int account=0x7f070142;
            public static final int accounts_state=0x7f070143;
            public static final int action_add=0x7f070144;
            public static final int action_settings=0x7f070145;
            public static final int active=0x7f070146;
            public static final int add_attention=0x7f070147;
            public static final int add_friend=0x7f070084;
            public static final int add_friend_=0x7f070148;
            public static final int add_public_chat_room=0x7f070085;
            public static final int add_public_group_chat=0x7f070086;
            public static final int address_book=0x7f070087;
            public static final int agree=0x7f070088;
            public static final int all_channel=0x7f070149;
            public static final int all_person=0x7f07014a;
            public static final int already_friend_=0x7f07014b;
            public static final int already_to_him=0x7f07014c;
            public static final int ambitus=0x7f07014d;
            public static final int answer=0x7f070089;
            public static final int app_name=0x7f07014e;
            public static final int app_name_2=0x7f07014f;
            public static final int app_name_debug=0x7f070150;
            public static final int app_setting=0x7f070151;
            public static final int are_empty_group_of_news=0x7f07008a;
            public static final int at_accept=0x7f070152;
            public static final int at_close_room=0x7f070153;
            public static final int at_create_room=0x7f070154;
            public static final int at_invite=0x7f070155;
            public static final int at_join_room=0x7f070156;
            public static final int at_login=0x7f070157;
            public static final int at_logout=0x7f070158;
            public static final int at_off_camera=0x7f070159;
            public static final int at_on_camera=0x7f07015a;
            public static final int at_refuse=0x7f07015b;
            public static final int at_switch_back_camera=0x7f07015c;
            public static final int at_switch_front_camera=0x7f07015d;
            public static final int attach_file=0x7f07008b;
            public static final int attach_location=0x7f07008c;
            public static final int attach_picture=0x7f07008d;
            public static final int attach_smile=0x7f07008e;
            public static final int attach_take_pic=0x7f07008f;
            public static final int attach_video=0x7f070090;
            public static final int attach_video_call=0x7f070091;
            public static final int attach_voice_call=0x7f070092;
            public static final int attention=0x7f07015e;
            public static final int attention_to_him=0x7f07015f;
            public static final int audio_close_camera_acc_txt=0x7f070160;
            public static final int audio_close_mic_acc_txt=0x7f070161;
            public static final int audio_disable_camera_acc_txt=0x7f070162;
            public static final int audio_open_camera_acc_txt=0x7f070163;
            public static final int audio_switch_to_headset_mode_acc_txt=0x7f070164;
            public static final int audio_switch_to_speaker_mode_acc_txt=0x7f070165;
            public static final int auxiliary_function=0x7f070166;
            public static final int avendpoint_is_null=0x7f070167;
            public static final int back=0x7f070093;
            public static final int be_removing=0x7f070094;
            public static final int being_added=0x7f070095;
            public static final int black_item=0x7f070096;
            public static final int blacklist=0x7f070097;
            public static final int book_black=0x7f070098;
            public static final int btn_go_register=0x7f070168;
            public static final int btn_login=0x7f070169;
            public static final int btn_register=0x7f07016a;
            public static final int button_add=0x7f070099;
            public static final int button_cancel=0x7f07009a;
            public static final int button_logout=0x7f07009b;
            public static final int button_pushtotalk=0x7f07009c;
            public static final int button_save=0x7f07009d;
            public static final int button_search=0x7f07009e;
            public static final int button_send=0x7f07009f;
            public static final int button_uploadlog=0x7f0700a0;
            public static final int call_duration=0x7f0700a1;
            public static final int camera_file_choose=0x7f07016b;
            public static final int camera_live=0x7f07016c;
            public static final int camera_photo=0x7f07016d;
            public static final int camera_summary=0x7f07016e;
            public static final int camera_video=0x7f07016f;
            public static final int can_not_connect_chat_server_connection=0x7f0700a2;
            public static final int cancel=0x7f070003;
            public static final int cancel_attention=0x7f070170;
            public static final int cant_find_pictures=0x7f0700a3;
            public static final int change_the_group_name_failed_please=0x7f0700a4;
            public static final int channel=0x7f070171;
            public static final int chat_room=0x7f0700a5;
            public static final int chatroom_allow_owner_leave=0x7f0700a6;
            public static final int chatset=0x7f0700a7;
            public static final int chatting_is_dissolution=0x7f0700a8;
            public static final int chatting_records=0x7f070172;
            public static final int clear_all_records=0x7f0700a9;
            public static final int clear_records=0x7f0700aa;
            public static final int close_room_failed=0x7f070173;
            public static final int comment_hint=0x7f070174;
            public static final int commented_my_dynamic=0x7f070175;
            public static final int confirm_forward_to=0x7f0700ab;
            public static final int confirm_password=0x7f070176;
            public static final int confirm_resend=0x7f0700ac;
            public static final int confirm_the_members=0x7f0700ad;
            public static final int confirmpassword=0x7f0700ae;
            public static final int connect_conflict=0x7f0700af;
            public static final int connect_failuer_toast=0x7f0700b0;
            public static final int contacts=0x7f070177;
            public static final int copy=0x7f0700b1;
            public static final int copy_message=0x7f0700b2;
            public static final int create_room=0x7f070178;
            public static final int create_room_failed=0x7f070179;
            public static final int default_room_id=0x7f07017a;
            public static final int delete=0x7f0700b3;
            public static final int delete_conversation=0x7f0700b4;
            public static final int delete_conversation_messages=0x7f0700b5;
            public static final int delete_message=0x7f0700b6;
            public static final int delete_video=0x7f0700b7;
            public static final int delete_voice=0x7f0700b8;
            public static final int deleting=0x7f0700b9;
            public static final int device_sensor_desc=0x7f07017b;
            public static final int diagnose=0x7f0700ba;
            public static final int dialog_waitting_title=0x7f07017c;
            public static final int did_not_answer=0x7f0700bb;
            public static final int direct_call=0x7f0700bc;
            public static final int discover=0x7f07017d;
            public static final int dismiss_group=0x7f0700bd;
            public static final int dissolution_group_hint=0x7f0700be;
            public static final int dl_cancel=0x7f0700bf;
            public static final int dl_msg_local_upload=0x7f0700c0;
            public static final int dl_msg_take_photo=0x7f0700c1;
            public static final int dl_ok=0x7f0700c2;
            public static final int dl_title_upload_photo=0x7f0700c3;
            public static final int dl_update_nick=0x7f0700c4;
            public static final int dl_update_photo=0x7f0700c5;
            public static final int dl_waiting=0x7f0700c6;
            public static final int downwaiting=0x7f0700c7;
            public static final int drafts=0x7f07017e;
            public static final int em_user_remove=0x7f0700c8;
            public static final int empty_text=0x7f07017f;
            public static final int enterprise=0x7f070180;
            public static final int error_code_desc=0x7f070181;
            public static final int error_code_detail=0x7f070182;
            public static final int error_code_prefix=0x7f070183;
            public static final int error_send_invalid_content=0x7f0700c9;
            public static final int error_send_not_in_the_group=0x7f0700ca;
            public static final int exit=0x7f070184;
            public static final int exit_group=0x7f0700cb;
            public static final int exit_group_hint=0x7f0700cc;
            public static final int explain_hint=0x7f070185;
            public static final int expression=0x7f0700cd;
            public static final int failed_to_load_data=0x7f0700ce;
            public static final int failed_to_move_into=0x7f0700cf;
            public static final int fans=0x7f070186;
            public static final int favorite=0x7f070187;
            public static final int file=0x7f0700d0;
            public static final int filter_condition=0x7f070188;
            public static final int finish=0x7f070004;
            public static final int forward=0x7f0700d1;
            public static final int friend=0x7f070189;
            public static final int gaudio_close_mic_acc_txt=0x7f07018a;
            public static final int gaudio_hangup_acc_txt=0x7f07018b;
            public static final int gaudio_open_mic_acc_txt=0x7f07018c;
            public static final int gaudio_switch_camera_back_acc_txt=0x7f07018d;
            public static final int gaudio_switch_camera_front_acc_txt=0x7f07018e;
            public static final int get_failed_please_check=0x7f0700d2;
            public static final int gorup_not_found=0x7f0700d3;
            public static final int group_chat=0x7f0700d4;
            public static final int group_id=0x7f0700d5;
            public static final int group_is_blocked=0x7f0700d6;
            public static final int group_name=0x7f0700d7;
            public static final int group_nick=0x7f0700d8;
            public static final int group_not_existed=0x7f0700d9;
            public static final int group_of_shielding=0x7f0700da;
            public static final int group_search_failed=0x7f0700db;
            public static final int gvideo_play_screen_acc_txt=0x7f07018f;
            public static final int gvideo_play_video_acc_txt=0x7f070190;
            public static final int gvideo_request_screen_acc_txt=0x7f070191;
            public static final int gvideo_request_video_acc_txt=0x7f070192;
            public static final int gvideo_speaking_acc_txt=0x7f070193;
            public static final int handfree_summary=0x7f070194;
            public static final int hang_up=0x7f0700dc;
            public static final int hanging_up=0x7f0700dd;
            public static final int have_connected_with=0x7f0700de;
            public static final int have_you_removed=0x7f0700df;
            public static final int hello_world=0x7f070195;
            public static final int hight_accuracy_desc=0x7f070196;
            public static final int hint_camera_set=0x7f070197;
            public static final int hint_password=0x7f070198;
            public static final int his_feed=0x7f070199;
            public static final int history=0x7f07019a;
            public static final int hot_recommend=0x7f07019b;
            public static final int illegal_user_name=0x7f0700e0;
            public static final int input_new_nick_hint=0x7f0700e1;
            public static final int instapager_login_html=0x7f07019c;
            public static final int interface_initialization=0x7f07019d;
            public static final int intro=0x7f07019e;
            public static final int invite_canceled_toast=0x7f07019f;
            public static final int invite_failed=0x7f0701a0;
            public static final int invite_refused_toast=0x7f0701a1;
            public static final int invite_test=0x7f0701a2;
            public static final int invite_title=0x7f0701a3;
            public static final int is_down_please_wait=0x7f0700e2;
            public static final int is_modify_the_group_name=0x7f0700e3;
            public static final int is_quit_the_group_chat=0x7f0700e4;
            public static final int jck_core_version=0x7f0701a4;
            public static final int jck_core_version_name=0x7f0701a5;
            public static final int jck_version=0x7f0701a6;
            public static final int join=0x7f0701a7;
            public static final int join_room_failed=0x7f0701a8;
            public static final int leave=0x7f0701a9;
            public static final int list_friends=0x7f070005;
            public static final int list_is_for=0x7f0700e5;
            public static final int live=0x7f0701aa;
            public static final int live_=0x7f0701ab;
            public static final int location_message=0x7f0700e6;
            public static final int location_prefix=0x7f0700e7;
            public static final int location_recv=0x7f0700e8;
            public static final int login=0x7f0700e9;
            public static final int login_failed=0x7f0701ac;
            public static final int login_failure_failed=0x7f0700ea;
            public static final int login_prefix=0x7f0701ad;
            public static final int logout=0x7f0700eb;
            public static final int logout_hint=0x7f0700ec;
            public static final int me=0x7f0701ae;
            public static final int menu=0x7f0701af;
            public static final int message_notification=0x7f0701b0;
            public static final int mic=0x7f0701b1;
            public static final int mic_summary=0x7f0701b2;
            public static final int mine=0x7f0701b3;
            public static final int move_out_backlist=0x7f0700ed;
            public static final int move_up_to_cancel=0x7f0700ee;
            public static final int multi_share=0x7f070006;
            public static final int mute=0x7f0700ef;
            public static final int my_camera=0x7f0701b4;
            public static final int my_feed=0x7f0701b5;
            public static final int native_fragment=0x7f0701b6;
            public static final int native_video=0x7f0701b7;
            public static final int nblive=0x7f0701b8;
            public static final int nblive_describe=0x7f0701b9;
            public static final int nbperson=0x7f0701ba;
            public static final int nbperson_describe=0x7f0701bb;
            public static final int nbstore=0x7f0701bc;
            public static final int nbstore_describe=0x7f0701bd;
            public static final int network_anomalies=0x7f0700f0;
            public static final int network_isnot_available=0x7f0700f1;
            public static final int network_unavailable=0x7f0700f2;
            public static final int new_publish=0x7f0701be;
            public static final int newchat=0x7f0700f3;
            public static final int newnotify=0x7f0700f4;
            public static final int nickname=0x7f0700f5;
            public static final int nickname_description=0x7f0700f6;
            public static final int no=0x7f0701bf;
            public static final int no_more=0x7f0701c0;
            public static final int no_more_messages=0x7f0700f7;
            public static final int not_add_myself=0x7f0700f8;
            public static final int not_connect_to_server=0x7f0700f9;
            public static final int not_delete_myself=0x7f0700fa;
            public static final int not_download=0x7f0700fb;
            public static final int notification_friend_came_to_see=0x7f0701c1;
            public static final int notify=0x7f0700fc;
            public static final int notify_conflict=0x7f0701c2;
            public static final int notify_no_network=0x7f0701c3;
            public static final int notify_peer_camera_close=0x7f0701c4;
            public static final int notify_peer_camera_open=0x7f0701c5;
            public static final int notify_peer_mic_close=0x7f0701c6;
            public static final int notify_peer_mic_open=0x7f0701c7;
            public static final int now_refresh_list=0x7f0700fd;
            public static final int off_camera_failed=0x7f0701c8;
    }
}
