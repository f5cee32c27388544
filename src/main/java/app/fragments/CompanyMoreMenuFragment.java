/*
 * Shows a small menu screen whose two rows each launch a separate activity: one opens
 * MyCompanyCreateWebWiewActivity and the other opens MyCompanyLayananWebWiewActivity. onCreateView
 * inflates the layout and stores both rows in fields, then wires their click handlers, so the
 * handlers depend on that call having run first. newInstance packs two strings into the argument
 * bundle that onCreate later reads.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import swv.ecc.ugm2.R;
import swv.ecc.ugm2.company.MyCompanyCreateWebWiewActivity;
import swv.ecc.ugm2.company.MyCompanyLayananWebWiewActivity;

public class CompanyMoreMenuFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RelativeLayout createButton, layananButton;

    /**
     * Run this only after onCreateView has assigned both rows from the inflated layout, or
     * setOnClickListener is called on a null field.
     */
    private void bindClickListeners(){
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() supplies the context for the explicit intent. No extras are
                // attached, so the launched screen receives nothing from this fragment.
                Intent intent = new Intent(getActivity(), MyCompanyCreateWebWiewActivity.class);
                startActivity(intent);
            }
        });

        layananButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyCompanyLayananWebWiewActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Factory that stores both values under the param1 and param2 keys. Use it rather than the
     * constructor so the values live in the fragment's arguments and survive the fragment being
     * recreated.
     */
    public static CompanyMoreMenuFragment newInstance(String param1, String param2) {
        CompanyMoreMenuFragment fragment = new CompanyMoreMenuFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_my_company_more_menu, container, false);

        createButton = (RelativeLayout)view.findViewById(R.id.rl_btn_company);
        layananButton = (RelativeLayout)view.findViewById(R.id.rl_btn_layanan);

        bindClickListeners();

        return view;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }
}
