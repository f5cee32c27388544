/*
 * Shows the create-post layout only; it binds no views and sets no listeners.
 */
package swv.ecc.ugm2;

import android.os.Bundle;

public class CreatePostActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_post_layout);
    }
}
