/* Stand-in for AIHelp's UserConfig: user name, server id, tags and custom data sent with the support panel. */
package net.aihelp.config;

public class UserConfig
{
    private final String userName;
    private final String serverId;
    private final String userTags;
    private final String customData;

    private UserConfig(Builder builder)
    {
        this.userName = builder.userName;
        this.serverId = builder.serverId;
        this.userTags = builder.userTags;
        this.customData = builder.customData;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getServerId()
    {
        return serverId;
    }

    public String getUserTags()
    {
        return userTags;
    }

    public String getCustomData()
    {
        return customData;
    }

    @Override
    public String toString()
    {
        return "UserConfig{userName=" + userName + ", serverId=" + serverId + ", userTags=" + userTags
                + ", customData=" + customData + "}";
    }

    public static class Builder
    {
        private String userName;
        private String serverId;
        private String userTags;
        private String customData;

        public Builder()
        {
        }

        public Builder setUserName(String userName)
        {
            this.userName = userName;
            return this;
        }

        public Builder setServerId(String serverId)
        {
            this.serverId = serverId;
            return this;
        }

        public Builder setUserTags(String userTags)
        {
            this.userTags = userTags;
            return this;
        }

        public Builder setCustomData(String customData)
        {
            this.customData = customData;
            return this;
        }

        public UserConfig build()
        {
            return new UserConfig(this);
        }
    }
}
