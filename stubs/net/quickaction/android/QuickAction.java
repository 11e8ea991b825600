/*
 * Stand-in for the QuickAction library's popup (net.quickaction.android), which is not
 * published in any registry. show(View) opens a popup listing the action items beside the
 * anchor; a tap calls the listener with the item's position and action id.
 */
package net.quickaction.android;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class QuickAction {
    private final Context context;
    private final List<ActionItem> actionItems = new ArrayList<>();
    private OnActionItemClickListener listener;

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public QuickAction(Context context, int orientation) {
        this.context = context;
    }

    public void addActionItem(ActionItem action) {
        actionItems.add(action);
    }

    public ActionItem getActionItem(int index) {
        return actionItems.get(index);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        PopupMenu popup = new PopupMenu(context, anchor);
        for (int pos = 0; pos < actionItems.size(); pos++) {
            ActionItem item = actionItems.get(pos);
            popup.getMenu().add(0, item.getActionId(), pos, item.getTitle()).setIcon(item.getIcon());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (listener != null)
                    listener.onItemClick(QuickAction.this, menuItem.getOrder(), menuItem.getItemId());
                return true;
            }
        });
        popup.show();
    }
}
