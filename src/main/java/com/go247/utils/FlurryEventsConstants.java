/*
 * Constant text labels for user actions, each naming the place where the action happened: the
 * homepage, the notification list, the report, poll, multimedia and news sections, the menu bar
 * and the settings section. Interface fields are implicitly public, static and final, so these
 * compile to shared string constants any class can reference. The labels are plain sentences
 * without a platform prefix. The last two members are short lowercase keys rather than action
 * labels.
 */
package com.go247.utils;

public interface FlurryEventsConstants {

    String HOMEPAGE_NEWS_VIEWED = "News views from homepage" ;
    String HOMEPAGE_REPORT_VIEWED = "Report viewed from homepage" ;
    String HOMEPAGE_VIDEO_VIEWED = "Video viewed from homepage" ;
    String HOMEPAGE_TWITTER_VIEWED = "Twitter viewed from homepage" ;
    String HOMEPAGE_ABOUT_US_VIEWED = "About us viewed from homepage" ;

    String NOTIFICATION_LIST_REPORT_VIEW = "Report view from notification list" ;
    String NOTIFICATION_LIST_VIDEO_VIEW = "Video view from notification list" ;

    String REPORT_SECTION_REPORT_VIEWED = "Report viewed from Report section" ;

    String POLL_SECTION_POLL_VIEWED = "Poll viewed from Poll section" ;
    String POLL_SECTION_VOTE_SUBMITTED = "Vote submitted from Poll section" ;

    String MULTIMEDIA_SECTION_VIDEO_VIEWED = "Video viewed from Multimedia section" ;

    String NEWS_VIEWED_NEWS_SECTION = "News viewed from News section" ;

    /**
     * The menu bar has seven entries, one for each tab.
     */
    String MENU_BAR_HOME_TAPPED = "Home tapped from menu bar" ;
    String MENU_BAR_REPORT_TAPPED = "Report tapped from menu bar" ;
    String MENU_BAR_POLL_TAPPED = "Poll tapped from menu bar" ;
    String MENU_BAR_MULTIMEDIA_TAPPED = "Multimedia tapped from menu bar" ;
    String MENU_BAR_NEWS_TAPPED = "News tapped from menu bar" ;
    String MENU_BAR_SETTING_TAPPED = "Setting tapped from menu bar" ;
    String MENU_BAR_SOCIAL_TAPPED = "Social tapped from menu bar" ;

    String SETTING_TAB_ABOUT_US = "About Us viewed from Settings section" ;
    String SETTING_TAB_CONTACT_US = "Contact Us viewed from Settings section" ;
    String SETTING_TAB_DISCLAIMER = "Disclaimer viewed from Settings section" ;
    String SETTING_TAB_PRIVACY_POLICY = "Privacy Policy viewed from Settings section" ;
    /**
     * Unlike its neighbours, this label does not mention the Settings section.
     */
    String SETTING_TAB_FEEDBACK = "Feedback sent" ;
    String SETTING_TAB_NOTIFICATION_LIST = "Notification List viewed from Settings section" ;

    /**
     * Lowercase single-word keys, unlike the sentence-style labels above.
     */
    String ID = "id" ;
    String TITLE = "title" ;

}
