package com.dradevik.cyteren;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int achivements=0x7f020000;
        public static final int bgdialog=0x7f020001;
        public static final int breed=0x7f020002;
        public static final int buring_globe=0x7f020003;
        public static final int button=0x7f020004;
        public static final int challengers=0x7f020005;
        public static final int checkmark=0x7f020006;
        public static final int go_button=0x7f020007;
        public static final int gumbad_e_khizra=0x7f020008;
        public static final int help=0x7f020009;
        public static final int ic_launcher=0x7f02000a;
        public static final int image_profile=0x7f02000b;
        public static final int kaba=0x7f02000c;
        public static final int logo=0x7f02000d;
        public static final int main_header_selector=0x7f02000e;
        public static final int namaz=0x7f02000f;
        public static final int player=0x7f020010;
        public static final int profile=0x7f020011;
        public static final int progress=0x7f020012;
        public static final int question=0x7f020013;
        public static final int question_bg=0x7f020014;
        public static final int quran=0x7f020015;
        public static final int spinner_new=0x7f020016;
        public static final int splash_screen=0x7f020017;
        public static final int xmark=0x7f020018;
        public static final int zulefikar=0x7f020019;
    }
    public static final class id {
        public static final int VS=0x7f09001e;
        public static final int achivments=0x7f090034;
        public static final int ageTXT=0x7f09002d;
        public static final int answer0=0x7f090024;
        public static final int answer1=0x7f090025;
        public static final int answer2=0x7f090026;
        public static final int answer3=0x7f090027;
        public static final int answerLayOut=0x7f090023;
        public static final int btnok=0x7f090010;
        public static final int buttonLayout=0x7f09001b;
        public static final int correctAnswers=0x7f090000;
        public static final int emailAddress=0x7f090014;
        public static final int errorTv=0x7f09000f;
        public static final int flashCategoryName=0x7f09003e;
        public static final int flashImage=0x7f09003d;
        public static final int flashLayOut=0x7f09003c;
        public static final int fullName=0x7f09002c;
        public static final int gender=0x7f09002e;
        public static final int headerLayout=0x7f09000d;
        public static final int headerLogo=0x7f09001a;
        public static final int headerTXT=0x7f090011;
        public static final int headerText=0x7f09002a;
        public static final int help=0x7f090038;
        public static final int imageView1=0x7f09000b;
        public static final int iqLevel=0x7f090006;
        public static final int link=0x7f090013;
        public static final int logInButton=0x7f090009;
        public static final int loseGames=0x7f090003;
        public static final int mainText=0x7f090012;
        public static final int miantv=0x7f09000e;
        public static final int myProfile=0x7f090032;
        public static final int myProfile1=0x7f090033;
        public static final int myProfile2=0x7f090035;
        public static final int myProfile3=0x7f090037;
        public static final int myProfile4=0x7f090031;
        public static final int nationality=0x7f09002f;
        public static final int password=0x7f090015;
        public static final int player1Image=0x7f09001c;
        public static final int player1Name=0x7f09001d;
        public static final int player2Image=0x7f09001f;
        public static final int player2Name=0x7f090020;
        public static final int pressToGoButton=0x7f090019;
        public static final int progressBar=0x7f090007;
        public static final int progressTXT=0x7f090028;
        public static final int questionLayout=0x7f090021;
        public static final int questionTXT=0x7f090022;
        public static final int questions=0x7f090036;
        public static final int relativeLayout1=0x7f09000a;
        public static final int relativeLayout2=0x7f09000c;
        public static final int rotateImage=0x7f09003a;
        public static final int rowTextView=0x7f090030;
        public static final int runningGamesList=0x7f09002b;
        public static final int signUpButton=0x7f090008;
        public static final int startbutton=0x7f09003b;
        public static final int timerBar=0x7f090029;
        public static final int totalGames=0x7f090005;
        public static final int totalQuestion=0x7f090004;
        public static final int userEmail=0x7f090017;
        public static final int userIQLevel=0x7f090018;
        public static final int userName=0x7f090016;
        public static final int wheelLayout=0x7f090039;
        public static final int winGames=0x7f090002;
        public static final int wrongAnswers=0x7f090001;
    }
    public static final class layout {
        public static final int achievements_screen=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int cust_toast_layout_corr=0x7f030002;
        public static final int cust_toast_layout_false=0x7f030003;
        public static final int error_dialog=0x7f030004;
        public static final int help_screen=0x7f030005;
        public static final int login_screen=0x7f030006;
        public static final int myprofile_screen=0x7f030007;
        public static final int press_togo_screen=0x7f030008;
        public static final int question_screen=0x7f030009;
        public static final int runninggames_screen=0x7f03000a;
        public static final int signup_screen=0x7f03000b;
        public static final int simplerow=0x7f03000c;
        public static final int splash_screen=0x7f03000d;
        public static final int wheelscreen=0x7f03000e;
    }
    public static final class raw {
        public static final int alarm_sound=0x7f050000;
        public static final int click_sound=0x7f050001;
        public static final int timetick=0x7f050002;
    }
    public static final class string {
        public static final int action_settings=0x7f070002;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070001;
        public static final int link=0x7f070003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
