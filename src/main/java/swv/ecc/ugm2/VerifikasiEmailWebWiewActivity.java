/*
 * Loads whatever address the "url" extra holds, with no extra headers.
 */
package swv.ecc.ugm2;

/** Shows the e-mail verification page of an opened link; CheckURLActivity passes it as "url". */
public class VerifikasiEmailWebWiewActivity extends WebPageActivity {
    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }
}
