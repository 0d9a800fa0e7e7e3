/*
 * Gathers the host's settings for the module into one object of nested parts, each reached through
 * a getter and replaced through a setter. getInstance returns the config IMApplication holds, or a
 * new default object when none is set. Setters store whatever they are given, null included, and
 * keep the caller's object rather than a copy.
 */
package com.garnetia.imsdk.config;

import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.organization.OrganizationConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The host app's settings for the IM module, handed over with IMApplication.setSdkConfig and kept
 * in the module's cache (so every part of it, and its own fields, are Serializable). Every part
 * but the environment has a default, so readers may chain the getters.
 */
public class MBIMSDKConfig implements Serializable {

    /**
     * Has no default and stays null until the host sets an EnvConfig.
     */
    private EnvConfig envConfig;
    private MBIMMenuConfig menuConfig = new MBIMMenuConfig();
    private ChatConfig chatConfig = new ChatConfig();
    private GroupInfoConfig groupInfoConfig = new GroupInfoConfig();
    private MBIMOrganizationConfig organizationConfig = new MBIMOrganizationConfig();
    private ShareMsgConfig shareMsgConfig = new ShareMsgConfig();
    /**
     * MBIMURLConfig and MBIMStyleConfig must stay Serializable as well, because writing this
     * object writes every non-null part it holds.
     */
    private MBIMURLConfig urlConfig = new MBIMURLConfig();
    private MBIMStyleConfig mbimStyleConfig = new MBIMStyleConfig();
    private MBIMSystemConfig mbimSystemConfig = new MBIMSystemConfig();

    /** The config the module runs with: the one the host set, else a default one. */
    public static MBIMSDKConfig getInstance() {
        MBIMSDKConfig config = IMApplication.getInstance().getSdkConfig();
        // A new object on every call when nothing is set, so changes made to it are kept nowhere
        // and the next call starts from defaults again.
        return config != null ? config : new MBIMSDKConfig();
    }

    public EnvConfig getEnvConfig() {
        return envConfig;
    }

    public void setEnvConfig(EnvConfig envConfig) {
        this.envConfig = envConfig;
    }

    public MBIMMenuConfig getMenuConfig() {
        return menuConfig;
    }

    /**
     * Passing null stores null, so getMenuConfig then returns null; the other part setters behave
     * the same.
     */
    public void setMenuConfig(MBIMMenuConfig menuConfig) {
        this.menuConfig = menuConfig;
    }

    public ChatConfig getChatConfig() {
        return chatConfig;
    }

    public void setChatConfig(ChatConfig chatConfig) {
        this.chatConfig = chatConfig;
    }

    public GroupInfoConfig getGroupInfoConfig() {
        return groupInfoConfig;
    }

    public void setGroupInfoConfig(GroupInfoConfig groupInfoConfig) {
        this.groupInfoConfig = groupInfoConfig;
    }

    public MBIMOrganizationConfig getOrganizationConfig() {
        return organizationConfig;
    }

    public void setOrganizationConfig(MBIMOrganizationConfig organizationConfig) {
        this.organizationConfig = organizationConfig;
    }

    public ShareMsgConfig getShareMsgConfig() {
        return shareMsgConfig;
    }

    public void setShareMsgConfig(ShareMsgConfig shareMsgConfig) {
        this.shareMsgConfig = shareMsgConfig;
    }

    public MBIMURLConfig getUrlConfig() {
        return urlConfig;
    }

    public void setUrlConfig(MBIMURLConfig urlConfig) {
        this.urlConfig = urlConfig;
    }

    public MBIMStyleConfig getMbimStyleConfig() {
        return mbimStyleConfig;
    }

    public void setMbimStyleConfig(MBIMStyleConfig mbimStyleConfig) {
        this.mbimStyleConfig = mbimStyleConfig;
    }

    public MBIMSystemConfig getMbimSystemConfig() {
        return mbimSystemConfig;
    }

    public void setMbimSystemConfig(MBIMSystemConfig mbimSystemConfig) {
        this.mbimSystemConfig = mbimSystemConfig;
    }

    /** Which environment (and so which keys, account prefix and server) the module uses. */
    public static class EnvConfig implements Serializable {
        private EnumDefineConfig.MBIMEnvType envType;

        /**
         * The type may be null; nothing here checks it, and EnvConfigCache.setType ignores a null.
         */
        public EnvConfig(EnumDefineConfig.MBIMEnvType envType) {
            this.envType = envType;
        }

        public EnumDefineConfig.MBIMEnvType getEnvType() {
            return envType;
        }
    }

    /**
     * The tiles of each kind of chat: dd doctor with doctor, dpp a doctor with a patient, dpd a
     * patient with a doctor (dpdItem: its title-bar menu), gd a doctor's group, gp a patient's group.
     */
    public static class ChatConfig implements Serializable {
        /**
         * Each list starts empty, and setters keep the caller's list object rather than a copy.
         */
        private List<EnumDefineConfig.MBIMChatFunction> ddChat = new ArrayList<>();
        private List<EnumDefineConfig.MBIMChatFunction> dppChat = new ArrayList<>();
        private List<EnumDefineConfig.MBIMChatFunction> dpdChat = new ArrayList<>();
        private List<EnumDefineConfig.MBIMChatFunction> dpdItemChat = new ArrayList<>();
        private List<EnumDefineConfig.MBIMChatFunction> gdChat = new ArrayList<>();
        private List<EnumDefineConfig.MBIMChatFunction> gpChat = new ArrayList<>();
        /** Shown in place of a message this version cannot show. */
        private String unknownMessageText = "[当前版本不支持此消息]";

        public List<EnumDefineConfig.MBIMChatFunction> getDdChat() {
            return ddChat;
        }

        public void setDdChat(List<EnumDefineConfig.MBIMChatFunction> ddChat) {
            this.ddChat = ddChat;
        }

        public List<EnumDefineConfig.MBIMChatFunction> getDppChat() {
            return dppChat;
        }

        public void setDppChat(List<EnumDefineConfig.MBIMChatFunction> dppChat) {
            this.dppChat = dppChat;
        }

        public List<EnumDefineConfig.MBIMChatFunction> getDpdChat() {
            return dpdChat;
        }

        public void setDpdChat(List<EnumDefineConfig.MBIMChatFunction> dpdChat) {
            this.dpdChat = dpdChat;
        }

        public List<EnumDefineConfig.MBIMChatFunction> getDpdItemChat() {
            return dpdItemChat;
        }

        public void setDpdItemChat(List<EnumDefineConfig.MBIMChatFunction> dpdItemChat) {
            this.dpdItemChat = dpdItemChat;
        }

        public List<EnumDefineConfig.MBIMChatFunction> getGdChat() {
            return gdChat;
        }

        public void setGdChat(List<EnumDefineConfig.MBIMChatFunction> gdChat) {
            this.gdChat = gdChat;
        }

        public List<EnumDefineConfig.MBIMChatFunction> getGpChat() {
            return gpChat;
        }

        public void setGpChat(List<EnumDefineConfig.MBIMChatFunction> gpChat) {
            this.gpChat = gpChat;
        }

        public String getUnknownMessageText() {
            return unknownMessageText;
        }

        /**
         * A null here makes CustomMessage fall back to its own built-in text; an empty string is
         * shown as empty.
         */
        public void setUnknownMessageText(String unknownMessageText) {
            this.unknownMessageText = unknownMessageText;
        }
    }

    /**
     * Defaults to false until the host calls the setter.
     */
    public static class GroupInfoConfig implements Serializable {
        private boolean canSearchGroupHistory;

        public boolean isCanSearchGroupHistory() {
            return canSearchGroupHistory;
        }

        public void setCanSearchGroupHistory(boolean canSearchGroupHistory) {
            this.canSearchGroupHistory = canSearchGroupHistory;
        }
    }

    /** The organizations whose directory the contacts screens show. */
    public static class MBIMOrganizationConfig implements Serializable {
        /**
         * OrganizationConfig items must be Serializable too, since the list is written along with
         * this config; the list starts empty.
         */
        private List<OrganizationConfig> organzationConfigList = new ArrayList<>();

        public List<OrganizationConfig> getOrganzationConfigList() {
            return organzationConfigList;
        }

        public void setOrganzationConfigList(List<OrganizationConfig> organzationConfigList) {
            this.organzationConfigList = organzationConfigList;
        }
    }

    /** The text of the invitation SMS sent to a phone-book contact. */
    public static class ShareMsgConfig implements Serializable {
        /**
         * Empty by default, so the invitation is sent with no text unless the host sets one.
         */
        private String shareText = "";

        public String getShareText() {
            return shareText;
        }

        public void setShareText(String shareText) {
            this.shareText = shareText;
        }
    }

    /** The host system's code, sent with the Heren requests. */
    public static class MBIMSystemConfig implements Serializable {
        /**
         * Empty by default; the setter stores null as given.
         */
        private String sysCode = "";

        public String getSysCode() {
            return sysCode;
        }

        public void setSysCode(String sysCode) {
            this.sysCode = sysCode;
        }
    }
}
