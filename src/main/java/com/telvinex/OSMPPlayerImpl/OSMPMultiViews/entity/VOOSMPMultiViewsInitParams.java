/*
 * Bundles a license file path with separate view rules for the main view and the sub view, set
 * through the nested builder and read back through getters. No field is required; anything left
 * unset reads back as null.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity;

public class VOOSMPMultiViewsInitParams {
    private String licenseFilePath;
    private VOOSMPMultiViewsViewRules mainViewRule;
    private VOOSMPMultiViewsViewRules subViewRule;

    public String getLicenseFilePath() {
        return licenseFilePath;
    }

    public VOOSMPMultiViewsViewRules getMainViewRule() {
        return mainViewRule;
    }

    public VOOSMPMultiViewsViewRules getSubViewRule() {
        return subViewRule;
    }


    /**
     * Both rule fields hold references to VOOSMPMultiViewsViewRules objects, not copies, so later
     * changes to those objects show through the built params.
     */
    public static final class VOOSMPMultiViewsInitParamsBuilder {
        private String licenseFilePath;
        private VOOSMPMultiViewsViewRules mainViewRule;
        private VOOSMPMultiViewsViewRules subViewRule;

        private VOOSMPMultiViewsInitParamsBuilder() {
        }

        public static VOOSMPMultiViewsInitParamsBuilder aVOOSMPMultiViewsInitParams() {
            return new VOOSMPMultiViewsInitParamsBuilder();
        }

        public VOOSMPMultiViewsInitParamsBuilder setLicenseFilePath(String licenseFilePath) {
            this.licenseFilePath = licenseFilePath;
            return this;
        }

        public VOOSMPMultiViewsInitParamsBuilder setMainViewRule(VOOSMPMultiViewsViewRules mainViewRule) {
            this.mainViewRule = mainViewRule;
            return this;
        }

        public VOOSMPMultiViewsInitParamsBuilder setSubViewRule(VOOSMPMultiViewsViewRules subViewRule) {
            this.subViewRule = subViewRule;
            return this;
        }

        /**
         * Assigns the same three references into a new object; reusing the builder does not alter
         * params already built.
         */
        public VOOSMPMultiViewsInitParams build() {
            VOOSMPMultiViewsInitParams vOOSMPMultiViewsInitParams = new VOOSMPMultiViewsInitParams();
            vOOSMPMultiViewsInitParams.subViewRule = this.subViewRule;
            vOOSMPMultiViewsInitParams.mainViewRule = this.mainViewRule;
            vOOSMPMultiViewsInitParams.licenseFilePath = this.licenseFilePath;
            return vOOSMPMultiViewsInitParams;
        }
    }
}
