/*
 * Loads a fixed address under the careers site base; layout=clean is part of the path sent with
 * every load.
 */
package swv.ecc.ugm2;

import app.util.AppConstants;

/** The careers site's articles; the "more" menu opens it. */
public class ArtikelWebViewActivity extends WebPageActivity {
    @Override
    protected String pageUrl() {
        return AppConstants.webBaseUrlSlash + "article/site/index?layout=clean";
    }
}
