/*
 * Shows a dialog explaining why the app wants a permission, with a "later" choice and a "give
 * permission" choice. Both choices mark the permission as asked in Preferences and close the
 * dialog, but only the second calls PermissionListener. The dialog requests nothing itself and
 * only reports the user's choice.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.utils.Preferences;

public class PermissionDialogFragment extends DialogFragment implements View.OnClickListener {
    private PermissionListener permissionListener;

    public interface PermissionListener {
        void onPermissionGranted();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_permission_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView)view.findViewById(R.id.txtLater)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.txtGivePermission)).setOnClickListener(this);

        ((TextView)view.findViewById(R.id.txtAppNamePermission)).setText(getActivity().getResources().getString(R.string.app_name) + " " +
            getActivity().getResources().getString(R.string.label_app_name_permission));
        ((TextView)view.findViewById(R.id.textPermissionContent)).setText(
                getActivity().getResources().getString(R.string.label_allowing) + " " +
                getActivity().getResources().getString(R.string.app_name) + " " +
                getActivity().getResources().getString(R.string.label_permission_content));
        ((TextView)view.findViewById(R.id.txtPermissionHint)).setText(getActivity().getResources().getString(R.string.label_do_not_worry) + " " +
                getActivity().getResources().getString(R.string.app_name) + " " +
                getActivity().getResources().getString(R.string.label_permission_hint));
    }

    public void setListener(PermissionListener listener) {
        permissionListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtLater:
                // The ask is recorded for both choices, so declining and accepting leave the same
                // preference state.
                Preferences.getInstance(getActivity()).setPermissionAsked();
                dismiss();
                break;
            case R.id.txtGivePermission:
                dismiss();
                Preferences.getInstance(getActivity()).setPermissionAsked();
                // Without a listener, this choice has the same effect as "later".
                if (permissionListener != null) permissionListener.onPermissionGranted();
                break;
        }
    }
}
