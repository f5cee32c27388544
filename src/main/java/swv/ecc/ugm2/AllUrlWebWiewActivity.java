/*
 * Loads whatever address the "to_url" extra holds, with no extra headers, in the shared web
 * screen.
 */
package swv.ecc.ugm2;

/** Shows any other page of an opened link; CheckURLActivity passes it as "to_url". */
public class AllUrlWebWiewActivity extends WebPageActivity {
    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("to_url");
    }
}
