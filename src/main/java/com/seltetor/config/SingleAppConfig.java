package com.seltetor.config;

/**
 * The configuration of the property the app is set up for, loaded from the backend by
 * MainActivity.ConfigureSingleApp.
 */
public class SingleAppConfig extends AppConfig {

    /**
     * Starts as an empty config, so until ConfigureSingleApp has loaded one, its fields are null.
     */
    private static SingleAppConfig ourInstance = new SingleAppConfig();

    public static SingleAppConfig getInstance() {
        return ourInstance;
    }

    /**
     * Replaces what every later getInstance call returns; MainActivity sets it from the backend's
     * answer.
     */
    public static void setInstance(SingleAppConfig config) {
        ourInstance = config;
    }

    private String phone;
    /**
     * Its provider picks the manager in MainActivity.ConfigureSingleApp: "Dormakaba" gets the
     * Dormakaba one, any other value the AssaAbloy one.
     */
    private DigitalKeyConfig digitalKeyConfig;

    public String getPhone() {
        return phone;
    }

    public DigitalKeyConfig getDigitalKeyConfig() {
        return digitalKeyConfig;
    }

    /**
     * The property's lock system and the credentials of its SDK.
     */
    public static class DigitalKeyConfig {

        /**
         * "AssaAbloy" or "Dormakaba"
         */
        private String provider;
        private String frameworkCode;
        private String frameworkUsername;
        private String frameworkPassword;
        private String frameworkSyncUrl;

        public String getProvider() {
            return provider;
        }

        public String getFrameworkCode() {
            return frameworkCode;
        }

        public String getFrameworkUsername() {
            return frameworkUsername;
        }

        public String getFrameworkPassword() {
            return frameworkPassword;
        }

        public String getFrameworkSyncUrl() {
            return frameworkSyncUrl;
        }
    }
}
