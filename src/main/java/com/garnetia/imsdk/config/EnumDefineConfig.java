/*
 * Groups the enums the host app and the module both use for chat tiles, popup menus, environments,
 * share-case buttons and custom-message kinds; it holds no state. Some of these travel as
 * ordinals, so reordering constants or inserting new ones in the middle changes what is sent and
 * read.
 */
package com.garnetia.imsdk.config;

/**
 * The enums the host app and the IM module share: chat tiles, popup menus, environments, the
 * share-case buttons and the module's own custom message kinds.
 */
public class EnumDefineConfig {

    /** The tiles and menu items of the chat screen. */
    public enum MBIMChatFunction {
        CHAT_FUNCTION_IMAGE,
        CHAT_FUNCTION_PHOTO,
        CHAT_FUNCTION_VIDEO,
        CHAT_FUNCTION_REGISTER,
        CHAT_FUNCTION_HOSPITAL_CERTIFICATE,
        CHAT_FUNCTION_INSPECT_REPORT,
        CHAT_FUNCTION_CHECKOUT_REPORT,
        CHAT_FUNCTION_PATIENT_INFO,
        CHAT_FUNCTION_PATIENT_DATA,
        CHAT_FUNCTION_PATIENT_REPORT,
        CHAT_FUNCTION_SHARE_CASE,
        CHAT_FUNCTION_REFERRAL,
        CHAT_FUNCTION_BOTH_WAY_REFERRAL,
        CHAT_FUNCTION_OUTSIDE_INFO,
        CHAT_FUNCTION_REFER_MESSAGE
    }

    /** The popup menu of the contacts tab. */
    public enum MBIMContactMenu {
        CONTACT_MENU_ADDFRIENDS,
        CONTACT_MENU_SCAN,
        CONTACT_MENU_CONTACTGROUPMANAGER
    }

    /** The popup menu of the messages tab. */
    public enum MBIMMessageMenu {
        MESSAGE_MENU_ADDFRIENDS,
        MESSAGE_MENU_SCAN,
        MESSAGE_MENU_BATCH_MSG
    }

    /** The popup menu of the group list. */
    public enum MBIMGroupMenu {
        GROUP_MENU_CREATEGROUPS,
        GROUP_MENU_SEARCHGROUPS
    }

    /**
     * Selects which record of EnvConfigCache's map applies, and with it the account prefix.
     */
    public enum MBIMEnvType {
        MBIM_ENV_TYPE_DEVELOP,
        MBIM_ENV_TYPE_TESTING,
        MBIM_ENV_TYPE_FORMAL
    }

    /** Which buttons a share-case message shows, sent as the ordinal: both, report only, info only. */
    public enum MBIMSendShareCaseDisplayButton {
        /**
         * Ordinals follow declaration order, 0 to 2, so a new option must go last to keep existing
         * values meaning the same.
         */
        MBIM_SHARE_CASE_DISPLAY_ALL,
        MBIM_SHARE_CASE_DISPLAY_REPORT,
        MBIM_SHARE_CASE_DISPLAY_INFO
    }

    /**
     * The kinds of the module's custom messages, sent as the ordinal under "msgType"
     * (MessageFactory reads "1", "2" and "3").
     */
    public enum TIMElemType {
        /**
         * Declaration order fixes the ordinals, so Custom is 0, Referral 1, ShareCase 2 and
         * BatchText 3; new kinds belong at the end.
         */
        TIMElem_Custom,
        TIMElem_Referral,
        TIMElem_ShareCase,
        IMElem_Type_BatchText
    }
}
