/*
 * Runs a storage-permission request through a headless fragment. execute returns at once when
 * nothing is needed; otherwise it attaches a RequestFragment that holds the callback and asks the
 * system. That fragment reports a refusal or an interrupted request, then removes itself. The host
 * activity must implement PermissionCallback, because it stands in for the callback after a
 * recreation and the cast fails otherwise.
 */
package com.melrivan.bibledailyprayer.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.melrivan.bibledailyprayer.fragments.PermissionDialogFragment;

/**
 * Asks Android for storage access (API 23+, when not yet granted) and reports a refusal through
 * {@link PermissionCallback}. A grant is not reported: the host answers onPermissionGranted by
 * running a new helper, so reporting it would loop.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onPermissionDenied();

        void onPermissionCancelled();
    }

    private final FragmentActivity activity;
    private final PermissionCallback callback;

    public PermissionHelper(FragmentActivity activity, PermissionDialogFragment.PermissionListener listener, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void execute() {
        // Below Marshmallow, permissions are granted at install, so nothing is asked and nothing
        // is reported; the same holds when access is already granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        // commitNow attaches the fragment synchronously. Calling requestPermissions on a fragment
        // that is not yet attached throws, so this order is required.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "PermissionHelper").commitNow();
        // Request code 1 is not checked on the way back, so the fragment treats any result it
        // receives as this request's.
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Headless fragment that receives the permission result, since the host activity does not.
     */
    public static class RequestFragment extends Fragment {
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // After a recreation the callback is gone; the host activity is the callback then.
            PermissionCallback cb = callback != null ? callback : (PermissionCallback) getActivity();
            // An empty result array means the request was interrupted and is reported as
            // cancelled. A grant passes both branches silently.
            if (grantResults.length == 0) {
                cb.onPermissionCancelled();
            } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                cb.onPermissionDenied();
            }
            // commitAllowingStateLoss is used because the result can arrive after the activity
            // saved its state, where a plain commit would throw.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
