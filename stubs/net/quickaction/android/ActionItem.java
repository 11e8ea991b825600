/*
 * Stand-in for the QuickAction library's ActionItem (net.quickaction.android), which is not
 * published in any registry. Only what this app calls is here.
 */
package net.quickaction.android;

import android.graphics.drawable.Drawable;

public class ActionItem {
    private final int actionId;
    private final String title;
    private final Drawable icon;

    public ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    int getActionId() {
        return actionId;
    }

    Drawable getIcon() {
        return icon;
    }
}
