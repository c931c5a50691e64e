/*
 * Builds a string that starts with base and appends token, channel, locale, version, region and
 * platform in that order, each one only when it is non-empty. Values are joined exactly as given,
 * with no names or separators added, so any separator has to be part of the values themselves.
 */
package us.zoom.whiteboard;

import us.zoom.video_sdk.StringUtil;

public final class UrlParamsBuilder {
    public final String base;
    public String token;
    public String channel;
    public String version;
    public String locale;
    public String platform;
    public String region;

    /**
     * For example, ("id", "7") gives a base of "id=7".
     */
    public UrlParamsBuilder(String key, String value) {
        this.base = key + "=" + value;
    }

    public UrlParamsBuilder(String base) {
        this.base = base;
    }

    /**
     * Note that locale is appended before version, which differs from the field order. For
     * example, base "a=1" with token "&t=x" and every other field empty gives "a=1&t=x".
     */
    public String build() {
        String empty = "";
        String part;
        StringBuilder sb = new StringBuilder();
        sb.append(this.base);
        if (StringUtil.isEmpty(this.token)) {
            part = empty;
        } else {
            part = this.token;
        }
        sb.append(part);
        if (StringUtil.isEmpty(this.channel)) {
            part = empty;
        } else {
            part = this.channel;
        }
        sb.append(part);
        if (StringUtil.isEmpty(this.locale)) {
            part = empty;
        } else {
            part = this.locale;
        }
        sb.append(part);
        if (StringUtil.isEmpty(this.version)) {
            part = empty;
        } else {
            part = this.version;
        }
        sb.append(part);
        if (StringUtil.isEmpty(this.region)) {
            part = empty;
        } else {
            part = this.region;
        }
        sb.append(part);
        if (StringUtil.isEmpty(this.platform)) {
            part = empty;
        } else {
            part = this.platform;
        }
        sb.append(part);
        sb.append(!StringUtil.isEmpty(null) ? null : empty);
        return sb.toString();
    }
}
