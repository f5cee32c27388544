/*
 * Shows a fixed vertical list of CV sections built from parallel constant arrays in AppConstants
 * and passes that list to MemberAdapter. onCreateView binds the RecyclerView, and
 * onActivityCreated sets the layout, adds the divider and builds the list.
 */
package app.profile;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MemberAdapter;
import model.Member;
import app.util.AppConstants;

import java.util.ArrayList;
import java.util.List;

import swv.ecc.ugm2.R;

public class ProfileMemberListFragment extends Fragment {
    RecyclerView recyclerView;
    List<Member> members = new ArrayList<>();
    MemberAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_profile_member_list_cv, container, false);
        // recyclerView is assigned only here, and onActivityCreated uses it without a null check, so
        // this must run before onActivityCreated.
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setHasFixedSize tells the RecyclerView that changes to its items do not change its own
        // size.
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.line_divider);
        divider.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(divider);

        members = new ArrayList<Member>();
        // The loop runs once for each title resource. The arrays read with the same index must be
        // at least as long as the title array, or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < AppConstants.cvTitleResIds.length; i++) {
            Member member = new Member();
            // Each entry gets only a title string and a target activity class.
            member.title = getResources().getString(AppConstants.cvTitleResIds[i]);

            int imageId = AppConstants.cvIconResIds[i];
            int code = AppConstants.cvCodes[i];
            member.activityClass = AppConstants.cvActivityClasses[i];
            members.add(member);
        }

        // The adapter is built once with the finished list, so later changes to the arrays show
        // only after the fragment is created again.
        adapter = new MemberAdapter(getActivity(), members);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }
}
