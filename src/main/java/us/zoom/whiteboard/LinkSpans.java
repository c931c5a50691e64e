/*
 * Groups a clickable span base that stores its url with a listener interface for link clicks on a
 * view.
 */
package us.zoom.whiteboard;

import android.text.style.ClickableSpan;
import android.view.View;

public final class LinkSpans {

    public abstract static class LinkSpan extends ClickableSpan {

        public final String url;

        // Only the first argument is kept.
        public LinkSpan(String url, String label) {
            this.url = url;
        }
    }

    public interface LinkClickListener {

        void onLinkClicked(View view, String url);
    }
}
