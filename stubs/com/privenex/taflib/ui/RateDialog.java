// Stand-in for the unavailable taflib helper library, written from the app's calls.
package com.privenex.taflib.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.privenex.taflib.helpers.LogHelper;

public class RateDialog extends DialogFragment {
    private static final String PREFS_NAME = "taflib_rate_dialog";
    private static final String KEY_ANSWERED = "answered";
    private static final String ARG_TITLE = "title";

    private String mTitle;

    public RateDialog() {
    }

    public boolean canBeShown() {
        try {
            // Called before the fragment is attached: this stand-in has no other way to
            // reach a Context at that point than the current Application via ActivityThread.
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app != null && !prefs(app).getBoolean(KEY_ANSWERED, false);
        } catch (Exception e) {
            LogHelper.logx(e);
            return false;
        }
    }

    public void setTitle(String title) {
        mTitle = title;
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putString(ARG_TITLE, title);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mTitle == null && getArguments() != null) {
            mTitle = getArguments().getString(ARG_TITLE);
        }
        final Context appContext = requireActivity().getApplicationContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }
        builder.setMessage("If you enjoy this app, please take a moment to rate it.");
        builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setAnswered(appContext);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appContext.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    LogHelper.logx(e);
                }
            }
        });
        builder.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setAnswered(appContext);
            }
        });
        builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void setAnswered(Context context) {
        prefs(context).edit().putBoolean(KEY_ANSWERED, true).apply();
    }
}
