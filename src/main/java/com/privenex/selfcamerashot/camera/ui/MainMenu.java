/*
 * Keeps the actions in order, and each action's sub-actions, chosen sub-action and button in maps
 * keyed by the action's id. updateButton reads those maps, so setSubActions works before or after
 * attach: before, the values wait until attach builds the buttons. A tap goes first to the
 * listener; only if it returns false and the action has sub-actions does a dialog list them, and a
 * choice is kept only when onActionSelected returns true.
 */
package com.privenex.selfcamerashot.camera.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privenex.selfcamerashot.tafQuickMenu.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A module's bar of actions. An action with sub-actions offers them in a list when tapped, unless
 * the listener takes the tap itself; the chosen one shows on the action's button.
 */
public class MainMenu {

    public enum QMenu {
        /**
         * val is the action id that keys every map below.
         */
        ACTION_FLASH_MODE(1),
        ACTION_SETTINGS(2);

        public final int val;

        QMenu(int val) {
            this.val = val;
        }
    }

    public interface Listener {
        boolean onActionClick(Action action, View itemView);
        boolean onActionSelected(Action action, Action selectedSubAction);
    }

    protected final Activity mActivity;
    private final List<Action> mActions = new ArrayList<>();
    private final Map<Integer, List<Action>> mSubActions = new HashMap<>();
    private final Map<Integer, Action> mSelected = new HashMap<>();
    private final Map<Integer, Button> mButtons = new HashMap<>();
    private Listener mListener;

    public MainMenu(Activity activity) {
        mActivity = activity;
    }

    protected void addAction(QMenu id, int titleRes) {
        mActions.add(new Action(id.val, null, mActivity.getString(titleRes)));
    }

    /**
     * Builds a button for each action into the bar.
     */
    public void attach(ViewGroup bar, Listener listener) {
        mListener = listener;
        // Old buttons are dropped, so attach can run again on a new bar.
        mButtons.clear();
        bar.removeAllViews();
        for (final Action action : mActions) {
            Button button = new Button(mActivity);
            // Width 0 with weight 1 makes the buttons share a horizontal LinearLayout's width
            // equally.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClick(action, v);
                }
            });
            bar.addView(button);
            mButtons.put(action.getId(), button);
            updateButton(action);
        }
    }

    /**
     * Sets what an action offers and which of it is chosen; an action with nothing to offer hides.
     */
    public void setSubActions(QMenu id, List<Action> subActions, Action selected) {
        mSubActions.put(id.val, subActions);
        // selected may be null; the button then shows only the action's title.
        setSelected(id.val, selected);
    }

    private void setSelected(int actionId, Action selected) {
        mSelected.put(actionId, selected);
        for (Action action : mActions) {
            if (action.getId() == actionId) updateButton(action);
        }
    }

    private void updateButton(Action action) {
        Button button = mButtons.get(action.getId());
        // No button yet before attach; the values stay in the maps for attach to use.
        if (button == null) return;
        List<Action> subActions = mSubActions.get(action.getId());
        Action selected = mSelected.get(action.getId());
        // Only an empty list hides the button; an action whose sub-actions were never set (null)
        // stays visible.
        button.setVisibility(subActions != null && subActions.isEmpty() ? View.GONE : View.VISIBLE);
        // E.g. title "Flash" with chosen "Auto" reads "Flash: Auto".
        button.setText(selected == null ? action.getTitle() : action.getTitle() + ": " + selected.getTitle());
    }

    private void onActionClick(final Action action, View itemView) {
        // A listener returning true takes the tap, so no dialog opens.
        if (mListener != null && mListener.onActionClick(action, itemView)) return;
        final List<Action> subActions = mSubActions.get(action.getId());
        if (subActions == null || subActions.isEmpty()) return;
        String[] titles = new String[subActions.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = subActions.get(i).getTitle();
        new AlertDialog.Builder(mActivity)
                .setTitle(action.getTitle())
                .setItems(titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Action selected = subActions.get(which);
                        // Without a listener, or when it returns false, the choice is not stored
                        // and the button keeps its text.
                        if (mListener != null && mListener.onActionSelected(action, selected)) {
                            setSelected(action.getId(), selected);
                        }
                    }
                })
                .show();
    }
}
