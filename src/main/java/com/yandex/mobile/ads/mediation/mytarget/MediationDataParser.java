/*
 * Reads typed request settings from the two maps the mediation SDK passes. Server extras are
 * strings holding ids, sizes, bid data and test flags. Local extras hold app-supplied values such
 * as fallback size, age, gender and privacy choices, which may already be numbers or booleans.
 * Every getter reads its map afresh on each call and caches nothing.
 */
package com.yandex.mobile.ads.mediation.mytarget;

import java.util.Map;

/** Reads a myTarget request from the mediation extras; a missing or malformed value is null. */
public class MediationDataParser {
    private final Map<String, Object> localExtras;
    private final Map<String, String> serverExtras;

    public MediationDataParser(Map<String, Object> localExtras, Map<String, String> serverExtras) {
        this.localExtras = localExtras;
        this.serverExtras = serverExtras;
    }

    public Integer getAdUnitId() { return toInt(serverExtras.get("ad_unit_id")); }
    public Integer getSlotId() { return toInt(serverExtras.get("slot_id")); }
    public Integer getWidth() { return toInt(serverExtras.get("width")); }
    public Integer getHeight() { return toInt(serverExtras.get("height")); }
    public Integer getTimeoutMillis() { return toInt(serverExtras.get("timeout_millis")); }
    public String getBidId() { return serverExtras.get("bid_id"); }
    public String getPayload() { return serverExtras.get("payload"); }
    public String getTestDeviceId() { return serverExtras.get("test_device_id"); }
    public String getCategoriesDataId() { return serverExtras.get("categories_data_id"); }
    public String getTrackingEnvironment() { return serverExtras.get("tracking_environment"); }
    /**
     * Only the exact string "true" switches this on; a missing value, "TRUE" or "1" all give
     * false.
     */
    public boolean isTestMode() { return "true".equals(serverExtras.get("test_mode")); }
    public boolean getLoggingSetting() { return "true".equals(serverExtras.get("logging_enabled")); }

    public Integer getFallbackWidth() { return toInt(localExtras.get("fallback_width")); }
    public Integer getFallbackHeight() { return toInt(localExtras.get("fallback_height")); }
    public Integer getAge() { return toInt(localExtras.get("age")); }
    public Integer getGender() { return toInt(localExtras.get("gender")); }
    /**
     * Gives the same value as getUserConsent, read from user_consent.
     */
    public Boolean getPrivacyConsent() { return getUserConsent(); }
    public Boolean getUserConsent() { return toBoolean(localExtras.get("user_consent")); }
    public Boolean getPrivacyPolicy() { return toBoolean(localExtras.get("privacy_policy")); }
    public Boolean getAgeRestrictedUser() { return toBoolean(localExtras.get("age_restricted_user")); }

    private static Integer toInt(Object value) {
        // Numbers are narrowed with intValue, so 3.9 gives 3.
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            // Other values go through their trimmed text, so " 42 " gives 42, while "4x" fails to
            // parse and gives null through the catch below.
            return value == null ? null : Integer.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) return (Boolean) value;
        // Strings count only when they are exactly "true" or "false"; "True", "yes" or a number
        // all give null.
        return "true".equals(value) ? Boolean.TRUE : "false".equals(value) ? Boolean.FALSE : null;
    }
}
