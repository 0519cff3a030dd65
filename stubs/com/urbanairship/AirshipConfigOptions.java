// Stand-in for Urban Airship's AirshipConfigOptions and its Builder.
package com.urbanairship;

public class AirshipConfigOptions {

    public final String developmentAppKey;
    public final String developmentAppSecret;
    public final String productionAppKey;
    public final String productionAppSecret;
    public final boolean inProduction;
    public final String gcmSender;
    public final int developmentLogLevel;

    private AirshipConfigOptions(Builder builder) {
        developmentAppKey = builder.developmentAppKey;
        developmentAppSecret = builder.developmentAppSecret;
        productionAppKey = builder.productionAppKey;
        productionAppSecret = builder.productionAppSecret;
        inProduction = builder.inProduction;
        gcmSender = builder.gcmSender;
        developmentLogLevel = builder.developmentLogLevel;
    }

    public static class Builder {
        private String developmentAppKey;
        private String developmentAppSecret;
        private String productionAppKey;
        private String productionAppSecret;
        private boolean inProduction;
        private String gcmSender;
        /**
         * Stays 0 here when never set, while Urban Airship's builder defaults it to Log.DEBUG.
         */
        private int developmentLogLevel;

        public Builder setDevelopmentAppKey(String value) { developmentAppKey = value; return this; }

        public Builder setDevelopmentAppSecret(String value) { developmentAppSecret = value; return this; }

        public Builder setProductionAppKey(String value) { productionAppKey = value; return this; }

        public Builder setProductionAppSecret(String value) { productionAppSecret = value; return this; }

        public Builder setInProduction(boolean value) { inProduction = value; return this; }

        public Builder setGcmSender(String value) { gcmSender = value; return this; }

        public Builder setDevelopmentLogLevel(int value) { developmentLogLevel = value; return this; }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
