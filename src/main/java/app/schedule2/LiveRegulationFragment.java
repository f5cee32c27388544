/*
 * Inflates the fragment_regulasi_live layout and nothing more; its LoadListener methods are empty,
 * so a pager calling onSelected or onDeselected on it changes nothing and no data is loaded.
 */
package app.schedule2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.util.LoadListener;

import swv.ecc.ugm2.R;

public class LiveRegulationFragment extends Fragment implements LoadListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_regulasi_live, container, false);
        return v;
    }

    @Override
    public void onDeselected() {

    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
}
