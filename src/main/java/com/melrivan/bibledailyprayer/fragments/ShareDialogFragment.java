/*
 * Shows a bottom sheet of share targets and, when one is tapped, closes the sheet and sends either
 * a media file or a quote text to the chosen app. The caller's arguments choose the payload:
 * shareType 1 shares the File stored under "file" (a video if isVideo is true, an image
 * otherwise), and any other value shares the "quoteTitle" string. The surrounding text parts come
 * from Preferences. onCreate raises the static isOpen flag and prepares the Facebook SDK share
 * dialog, onViewCreated hides rows for packages that are not installed and wires the rows to
 * onClick, and onDismiss lowers isOpen again. getShareUri turns the file into a URI that another
 * app can read, choosing the form by API level.
 */
package com.melrivan.bibledailyprayer.fragments;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melrivan.bibledailyprayer.R;
import com.melrivan.bibledailyprayer.utils.Preferences;
import com.melrivan.bibledailyprayer.views.ButtonFont;

import java.io.File;

/**
 * Implements OnClickListener itself, so a single onClick serves the cancel button and all nine
 * share rows by switching on the view id.
 */
public class ShareDialogFragment extends android.support.design.widget.BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Facebook SDK share dialog built in onCreate; the Facebook and Facebook Story rows show their
     * content through it.
     */
    private com.facebook.share.widget.ShareDialog shareDialog;
    /**
     * Carries share results from shareDialog to shareCallback once onCreate has registered the
     * pair.
     */
    private com.facebook.CallbackManager facebookCallbackManager;

    /**
     * Static, so every instance and any other class see one flag. It is set to true when onCreate
     * runs and back to false in onDismiss.
     */
    public static boolean isOpen = false;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment; all input
     * arrives through getArguments().
     */
    public ShareDialogFragment() {
    }

    /**
     * Returns a URI for file that another app can open. As a side effect it adds
     * FLAG_GRANT_READ_URI_PERMISSION to shareIntent, so the receiver gets read access when that
     * same intent is started. The Facebook branches pass a fresh intent only to get the URI back.
     */
    public static Uri getShareUri(Context context, File file, Intent shareIntent) {
        Uri uri;

        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 on, the file is shared through the FileProvider
            uri = FileProvider.getUriForFile(context, "com.melrivan.bibledailyprayer.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Reports whether a package is installed by asking PackageManager for its info. Any exception,
     * such as NameNotFoundException for a missing package, counts as not installed. It calls
     * getActivity(), so the fragment must be attached.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;

        } catch (Exception e) {
            e.printStackTrace();
            installed = false;
        }
        return installed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the layout_ attributes on its root view have
        // no container to apply against.
        return inflater.inflate(R.layout.fragment_share_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The native ad slot is filled only when a network is available; otherwise frameAdsDetail
        // stays as inflated.
        if (com.melrivan.bibledailyprayer.utils.AppUtils.isNetworkAvailable(getActivity())) {
            FrameLayout frameAdsDetail = (FrameLayout) view.findViewById(R.id.frameAdsDetail);
            com.melrivan.bibledailyprayer.utils.AppUtils.loadUnifiedNative(getActivity(), frameAdsDetail, 1, null);
        }

        ButtonFont btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        /*Share layout*/
        LinearLayout linearWhatsApp = view.findViewById(R.id.linearWhatsApp);
        LinearLayout linearFacebook = view.findViewById(R.id.linearFacebook);
        LinearLayout linearCopyLink = view.findViewById(R.id.linearCopyLink);
        LinearLayout linearSMS = view.findViewById(R.id.linearSMS);
        LinearLayout linearMail = view.findViewById(R.id.linearMail);
        LinearLayout linearMore = view.findViewById(R.id.linearMore);

        LinearLayout linearWhatsAppStatus = view.findViewById(R.id.linearWhatsAppStatus);
        LinearLayout linearFacebookLite = view.findViewById(R.id.linearFacebookLite);
        LinearLayout linearFacebookStory = view.findViewById(R.id.linearFacebookStory);

        // A target's rows show only if its package is installed: com.facebook.lite controls the
        // Lite row, com.facebook.katana both the Facebook and Facebook Story rows, and
        // com.whatsapp both WhatsApp rows. The checks run each time the view is created, so a
        // package installed later shows up the next time the sheet opens.
        if (isAppInstalled("com.facebook.lite")) {
            linearFacebookLite.setVisibility(View.VISIBLE);
        } else {
            linearFacebookLite.setVisibility(View.GONE);
        }

        if (isAppInstalled("com.facebook.katana")) {
            linearFacebook.setVisibility(View.VISIBLE);
            linearFacebookStory.setVisibility(View.VISIBLE);
        } else {
            linearFacebook.setVisibility(View.GONE);
            linearFacebookStory.setVisibility(View.GONE);
        }

        if (isAppInstalled("com.whatsapp")) {
            linearWhatsApp.setVisibility(View.VISIBLE);
            linearWhatsAppStatus.setVisibility(View.VISIBLE);
        } else {
            linearWhatsApp.setVisibility(View.GONE);
            linearWhatsAppStatus.setVisibility(View.GONE);
        }

        // Listeners are set on every row, hidden or not; a GONE row cannot be tapped, so a hidden
        // target is not reached through onClick.
        linearFacebookStory.setOnClickListener(this);
        linearWhatsAppStatus.setOnClickListener(this);
        linearWhatsApp.setOnClickListener(this);
        linearFacebook.setOnClickListener(this);
        linearCopyLink.setOnClickListener(this);
        linearSMS.setOnClickListener(this);
        linearMail.setOnClickListener(this);
        linearMore.setOnClickListener(this);
        linearFacebookLite.setOnClickListener(this);

        // Tints the copy-link icon white at run time.
        ImageView imgCopyLink = view.findViewById(R.id.imgCopyLink);
        imgCopyLink.setColorFilter(Color.WHITE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Raised before any view exists and lowered in onDismiss, so isOpen reads true while a
        // sheet is open.
        isOpen = true;

        // The SDK is initialized with the application context before the ShareDialog is built,
        // because the dialog depends on an initialized SDK. This runs on each onCreate, including
        // after recreation.
        com.facebook.FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        facebookCallbackManager = com.facebook.CallbackManager.Factory.create();
        shareDialog = new com.facebook.share.widget.ShareDialog(getActivity());
        // Links shareDialog to the callback manager so that share results reach shareCallback.
        shareDialog.registerCallback(facebookCallbackManager, shareCallback);
    }

    /**
     * Every branch first dismisses the sheet, which leads to onDismiss clearing isOpen, and then
     * builds and sends the share. Branches read getArguments() with no null check, so the fragment
     * must be created with arguments. A missing shareType reads as 0 and selects the quote-text
     * path.
     */
    @Override
    public void onClick(View v) {

        // shareType 1 shares the media file; otherwise the quote text is shared
        switch (v.getId()) {
            case R.id.btnCancel: {
                getDialog().dismiss();
                break;
            }

            case R.id.linearFacebookStory: {
                getDialog().dismiss();

                if (getArguments().getInt("shareType") == 1) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // shareIntent exists here only so that getShareUri can return the file's URI;
                    // it is never started.
                    Uri uri = ShareDialogFragment.getShareUri(getActivity(),
                            (File) getArguments().getSerializable("file"), shareIntent);
                    if (getArguments().getBoolean("isVideo")) {
                        // A video goes out as ShareVideoContent with the URI as its local URL, and
                        // an image as SharePhotoContent holding one photo whose image URL is that
                        // URI.
                        com.facebook.share.model.ShareVideo video = new com.facebook.share.model.ShareVideo.Builder()
                                .setLocalUrl(uri)
                                .build();
                        com.facebook.share.model.ShareContent content = new com.facebook.share.model.ShareVideoContent.Builder()
                                .setVideo(video)
                                .build();
                        // AUTOMATIC lets the SDK choose how to present the dialog, for example
                        // through the native app or a web dialog.
                        shareDialog.show(content, com.facebook.share.widget.ShareDialog.Mode.AUTOMATIC);
                    } else {
                        com.facebook.share.model.SharePhoto media = new com.facebook.share.model.SharePhoto.Builder()
                                .setImageUrl(uri)
                                .build();
                        com.facebook.share.model.ShareContent content = new com.facebook.share.model.SharePhotoContent.Builder()
                                .addPhoto(media)
                                .build();
                        shareDialog.show(content, com.facebook.share.widget.ShareDialog.Mode.AUTOMATIC);
                    }
                } else {
                    // Quote mode shares a link. The app link from Preferences is the content URL
                    // and the share-the-app text is the title. The quote joins quoteTitle, the
                    // share content and the website URL with blank lines, so the app link appears
                    // only as the URL and not inside the quote.
                    com.facebook.share.model.ShareContent content = new com.facebook.share.model.ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(Preferences.getInstance(getActivity()).getShareAppLink()))
                            .setContentTitle(Preferences.getInstance(getActivity()).getShareTheApp())
                            .setQuote(getArguments().getString("quoteTitle") + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareContent() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareWebsiteUrl())
                            .build();
                    shareDialog.show(content, com.facebook.share.widget.ShareDialog.Mode.AUTOMATIC);
                }
                break;
            }
            // WhatsApp Status row; setPackage limits the intent to the com.whatsapp package, so
            // only that app may handle it.
            case R.id.linearWhatsAppStatus: {
                getDialog().dismiss();

                Intent waIntent;
                if (getArguments().getInt("shareType") == 1) {
                    waIntent = new Intent(Intent.ACTION_SEND);
                    // The MIME type follows isVideo: video/mp4 for a video file and image/jpg
                    // otherwise, which tells the receiver the stream type without reading the
                    // file.
                    waIntent.setType(getArguments().getBoolean("isVideo") ?
                            "video/mp4" : "image/jpg");
                    waIntent.setPackage("com.whatsapp");
                    waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // EXTRA_STREAM carries the file URI. getShareUri is handed this same intent,
                    // so the read grant travels with it.
                    waIntent.putExtra(Intent.EXTRA_STREAM, ShareDialogFragment.getShareUri(getActivity(),
                            (File) getArguments().getSerializable("file"), waIntent));
                    // In media mode the caption leaves out quoteTitle and joins the share-the-app
                    // text, share content, app link and website URL with blank lines. For example,
                    // T, C, L and W give "T\n\nC\n\nL\n\nW".
                    waIntent.putExtra(Intent.EXTRA_TEXT,
                            Preferences.getInstance(getActivity()).getShareTheApp() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareContent() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareAppLink() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareWebsiteUrl());
                } else {
                    waIntent = new Intent(Intent.ACTION_SEND);
                    waIntent.setType("text/plain");
                    waIntent.setPackage("com.whatsapp");
                    // Quote mode puts quoteTitle first and sends the result as text/plain. For
                    // example, Q with T, C, L and W gives "Q\n\nT\n\nC\n\nL\n\nW".
                    waIntent.putExtra(Intent.EXTRA_TEXT,
                            getArguments().getString("quoteTitle") + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareTheApp() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareContent() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareAppLink() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareWebsiteUrl());
                }
                startActivity(waIntent);
                break;
            }
            // Builds the same intents as the WhatsApp Status row: a stream with a four-part
            // caption in media mode, and five-part plain text otherwise.
            case R.id.linearWhatsApp: {
                getDialog().dismiss();

                Intent sendIntent;
                if (getArguments().getInt("shareType") == 1) {
                    sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType(getArguments().getBoolean("isVideo") ?
                            "video/mp4" : "image/jpg");
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, ShareDialogFragment.getShareUri(getActivity(),
                            (File) getArguments().getSerializable("file"), sendIntent));
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            Preferences.getInstance(getActivity()).getShareTheApp() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareContent() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareAppLink() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareWebsiteUrl());
                } else {
                    sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            getArguments().getString("quoteTitle") + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareTheApp() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareContent() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareAppLink() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareWebsiteUrl());
                }
                startActivity(sendIntent);
                break;
            }
            // Uses the same Facebook SDK content as the Facebook Story row: SharePhotoContent or
            // ShareVideoContent for media, and ShareLinkContent for quotes.
            case R.id.linearFacebook: {
                getDialog().dismiss();

                if (getArguments().getInt("shareType") == 1) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    Uri uri = ShareDialogFragment.getShareUri(getActivity(),
                            (File) getArguments().getSerializable("file"), shareIntent);
                    if (getArguments().getBoolean("isVideo")) {
                        com.facebook.share.model.ShareVideo video = new com.facebook.share.model.ShareVideo.Builder()
                                .setLocalUrl(uri)
                                .build();
                        com.facebook.share.model.ShareContent content = new com.facebook.share.model.ShareVideoContent.Builder()
                                .setVideo(video)
                                .build();
                        shareDialog.show(content, com.facebook.share.widget.ShareDialog.Mode.AUTOMATIC);
                    } else {
                        com.facebook.share.model.SharePhoto media = new com.facebook.share.model.SharePhoto.Builder()
                                .setImageUrl(uri)
                                .build();
                        com.facebook.share.model.ShareContent content = new com.facebook.share.model.SharePhotoContent.Builder()
                                .addPhoto(media)
                                .build();
                        shareDialog.show(content, com.facebook.share.widget.ShareDialog.Mode.AUTOMATIC);
                    }
                } else {
                    com.facebook.share.model.ShareContent content = new com.facebook.share.model.ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(Preferences.getInstance(getActivity()).getShareAppLink()))
                            .setContentTitle(Preferences.getInstance(getActivity()).getShareTheApp())
                            .setQuote(getArguments().getString("quoteTitle") + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareContent() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareWebsiteUrl())
                            .build();
                    shareDialog.show(content, com.facebook.share.widget.ShareDialog.Mode.AUTOMATIC);
                }
                break;
            }
            // This branch does not use setPackage. The intent is resolved against all handlers and
            // sent to each one whose package name contains com.facebook.lite. Any exception from
            // building, resolving or starting is caught and printed, and when nothing matches, the
            // sheet closes with nothing sent.
            case R.id.linearFacebookLite: { //fb lite
                getDialog().dismiss();
                try {
                    if (getArguments().getInt("shareType") == 1) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType(getArguments().getBoolean("isVideo") ?
                                "video/mp4" : "image/jpg");
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, ShareDialogFragment.getShareUri(getActivity(),
                                (File) getArguments().getSerializable("file"), sendIntent));
                        sendIntent.putExtra(Intent.EXTRA_TEXT,
                                Preferences.getInstance(getActivity()).getShareTheApp() + "\n\n"
                                        + Preferences.getInstance(getActivity()).getShareContent() + "\n\n"
                                        + Preferences.getInstance(getActivity()).getShareAppLink() + "\n\n"
                                        + Preferences.getInstance(getActivity()).getShareWebsiteUrl());

                        // queryIntentActivities matches on the intent's action and MIME type, so
                        // it lists every activity that accepts this kind of share.
                        for (ResolveInfo resolveInfo : getActivity().getPackageManager()
                                .queryIntentActivities(sendIntent, 0)) {
                            if (resolveInfo.activityInfo.packageName.contains("com.facebook.lite")) {
                                ComponentName component = new ComponentName(
                                        resolveInfo.activityInfo.applicationInfo.packageName,
                                        resolveInfo.activityInfo.name);
                                sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                // The explicit component comes from applicationInfo.packageName
                                // and activityInfo.name of the match.
                                sendIntent.setComponent(component);
                                // startActivity runs inside the loop, once for each matching
                                // activity.
                                startActivity(sendIntent);
                            }
                        }
                    } else {
                        // Quote mode resolves a text/plain intent the same way and sends the
                        // five-part text that starts with quoteTitle.
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT,
                                getArguments().getString("quoteTitle") + "\n\n"
                                        + Preferences.getInstance(getActivity()).getShareTheApp() + "\n\n"
                                        + Preferences.getInstance(getActivity()).getShareContent() + "\n\n"
                                        + Preferences.getInstance(getActivity()).getShareAppLink() + "\n\n"
                                        + Preferences.getInstance(getActivity()).getShareWebsiteUrl());

                        for (ResolveInfo resolveInfo : getActivity().getPackageManager()
                                .queryIntentActivities(sendIntent, 0)) {
                            if (resolveInfo.activityInfo.packageName.contains("com.facebook.lite")) {
                                ComponentName component = new ComponentName(
                                        resolveInfo.activityInfo.applicationInfo.packageName,
                                        resolveInfo.activityInfo.name);
                                sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                sendIntent.setComponent(component);
                                startActivity(sendIntent);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            // SENDTO with a bare smsto: URI opens a messaging app with no recipient filled in, and
            // the text goes in the sms_body extra. Media mode sends only the four-part caption and
            // attaches no file.
            case R.id.linearSMS: { //sms
                getDialog().dismiss();

                Intent smsIntent;
                if (getArguments().getInt("shareType") == 1) {
                    smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                    smsIntent.putExtra("sms_body",
                            Preferences.getInstance(getActivity()).getShareTheApp() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareContent() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareAppLink() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareWebsiteUrl());
                } else {
                    smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                    smsIntent.putExtra("sms_body",
                            getArguments().getString("quoteTitle") + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareTheApp() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareContent() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareAppLink() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareWebsiteUrl());
                }
                // If no app handles smsto:, the ActivityNotFoundException becomes a toast instead
                // of a crash.
                try {
                    getActivity().startActivity(smsIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No SMS clients found", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.linearMail: { //mail
                getDialog().dismiss();

                try {
                    // As with SMS, media mode puts no file in the mail; only the caption text is
                    // sent, with the type chosen from isVideo.
                    if (getArguments().getInt("shareType") == 1) {
                        // The app's own PackageInfo supplies versionName for the subject, so an
                        // app_name of X and version 2.1 give "X v2.1".
                        PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setType(getArguments().getBoolean("isVideo") ?
                                "video/mp4" : "image/jpg");
                        emailIntent.setData(Uri.parse("mailto:"));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                                getActivity().getResources().getString(R.string.app_name) + " v" + pInfo.versionName);
                        emailIntent.putExtra(Intent.EXTRA_TEXT,
                                Preferences.getInstance(getActivity()).getShareTheApp() + "\n\n"
                                        + Preferences.getInstance(getActivity()).getShareContent() + "\n\n"
                                        + Preferences.getInstance(getActivity()).getShareAppLink() + "\n\n"
                                        + Preferences.getInstance(getActivity()).getShareWebsiteUrl());
                        // The chooser titled "Send email..." lists the apps that accept the
                        // mailto: intent.
                        getActivity().startActivity(Intent.createChooser(emailIntent, "Send email..."));
                    } else {
                        PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setType("text/plain");
                        emailIntent.setData(Uri.parse("mailto:"));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                                getActivity().getResources().getString(R.string.app_name) + " v" + pInfo.versionName);
                        emailIntent.putExtra(Intent.EXTRA_TEXT,
                                getArguments().getString("quoteTitle") + "\n\n"
                                        + Preferences.getInstance(getActivity()).getShareTheApp() + "\n\n"
                                        + Preferences.getInstance(getActivity()).getShareContent() + "\n\n"
                                        + Preferences.getInstance(getActivity()).getShareAppLink() + "\n\n"
                                        + Preferences.getInstance(getActivity()).getShareWebsiteUrl());
                        getActivity().startActivity(Intent.createChooser(emailIntent, "Send email..."));
                    }

                } catch (Exception e) {
                    // Any exception in this branch, whether from the package lookup or from
                    // starting the chooser, ends here and shows the no-clients toast.
                    Toast.makeText(getActivity(), "No E-mail clients found", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
            }
            // Copies plain text to the system clipboard under the label "label": the four-part
            // caption in media mode, and the five-part text led by quoteTitle otherwise. The whole
            // text is copied, not only the app link.
            case R.id.linearCopyLink: { //copy
                getDialog().dismiss();

                if (getArguments().getInt("shareType") == 1) {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label",
                            Preferences.getInstance(getActivity()).getShareTheApp() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareContent() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareAppLink() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareWebsiteUrl());
                    clipboard.setPrimaryClip(clip);
                } else {
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label",
                            getArguments().getString("quoteTitle") + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareTheApp() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareContent() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareAppLink() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareWebsiteUrl());
                    clipboard.setPrimaryClip(clip);
                }
                // The confirmation toast appears in both modes once the clip is set.
                Toast.makeText(getActivity(),
                        getActivity().getResources().getString(R.string.content_copied),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            // Generic share through the system chooser titled "Share using", so the user may pick
            // any app that accepts the intent.
            case R.id.linearMore: { //more
                getDialog().dismiss();

                Intent sendIntent;
                if (getArguments().getInt("shareType") == 1) {
                    sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType(getArguments().getBoolean("isVideo") ?
                            "video/mp4" : "image/jpg");
                    // No setPackage is used here; getShareUri still adds the read-grant flag to
                    // sendIntent along with the stream URI.
                    sendIntent.putExtra(Intent.EXTRA_STREAM, ShareDialogFragment.getShareUri(getActivity(),
                            (File) getArguments().getSerializable("file"), sendIntent));
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            Preferences.getInstance(getActivity()).getShareTheApp() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareContent() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareAppLink() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareWebsiteUrl());
                } else {
                    sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            getArguments().getString("quoteTitle") + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareTheApp() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareContent() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareAppLink() + "\n\n"
                                    + Preferences.getInstance(getActivity()).getShareWebsiteUrl());
                }
                Intent shareIntent = Intent.createChooser(sendIntent, "Share using");
                getActivity().startActivity(shareIntent);
                break;
            }
        }

    }

    /**
     * Created as a field, so it is non-null when onCreate registers it with shareDialog.
     */
    private com.facebook.FacebookCallback<com.facebook.share.Sharer.Result> shareCallback = new com.facebook.FacebookCallback<com.facebook.share.Sharer.Result>() {
        // All three handlers are empty, so the success, cancellation or error of a share changes
        // nothing in this fragment.
        @Override
        public void onSuccess(com.facebook.share.Sharer.Result result) {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(com.facebook.FacebookException error) {
        }
    };

    /**
     * Lowers isOpen after the base class finishes dismissal, whether the sheet was closed by the
     * cancel button or by any share row.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        isOpen = false;
    }

}
