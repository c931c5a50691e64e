/*
 * Checks a request's url against the domain policy and stops the chain for urls that fail. A
 * disabled flag passes every url. An enabled flag rejects an empty or null url, passes any other
 * url when its pattern text is empty, and otherwise requires a regex match. A failing request is
 * replaced by a handled copy. Handled requests, including ones that arrive already handled, get a
 * zero-count response, while all other requests proceed.
 */
package us.zoom.whiteboard;

import java.util.regex.Pattern;

import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;

public final class DomainVerifier implements JsInterceptor {

    @Override
    public JsResponse intercept(InterceptorChain chain) {
        JsRequest request = chain.request;
        // With no holder or no flag, the check is skipped and only the request's own handled mark
        // decides.
        if (this.policy != null) {
            TextFlag flag = this.policy.policy;
            if (flag != null) {
                String url = request.url;
                boolean match;
                if (flag.enabled) {
                    if (StringUtil.isEmptyOrNull(url)) {
                        match = false;
                    } else if (StringUtil.isEmptyOrNull(flag.text)) {
                        match = true;
                    } else {
                        // find accepts a match anywhere in the url: pattern abc passes the url
                        // xabcx.
                        match = Pattern.compile(flag.text).matcher(url).find();
                    }
                } else {
                    match = true;
                }
                if (!match) {
                    StringBuilder message = new StringBuilder("domain check not pass, urlPattern=");
                    // Reads the pattern again through the holder for the log, printing an empty
                    // string when it is null.
                    String item = this.policy.policy.text;
                    if (item == null) {
                        item = "";
                    }
                    Logger2.e("ZmJsDefaultDomainVerifier", message.append(item).append(", curUrl=").append(request.url).toString());
                    // Copy of the request, marked as handled so it is not passed on.
                    JsRequest.Builder copy = new JsRequest.Builder();
                    copy.sourceId = request.sourceId;
                    copy.sourceName = request.sourceName;
                    copy.url = request.url;
                    copy.requestId = request.requestId;
                    copy.payload = request.payload;
                    copy.handled = true;
                    request = new JsRequest(copy);
                }
            }
        }
        // A zero count makes consume return null for this response.
        if (request.handled) {
            JsResponse.Builder builder = new JsResponse.Builder();
            builder.count = 0;
            return new JsResponse(builder);
        }
        return chain.proceed(request);
    }

    public DomainVerifier(DomainPolicyHolder policy) {
        super();
        this.policy = policy;
    }

    public final DomainPolicyHolder policy;
}
