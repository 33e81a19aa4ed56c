/*
 * A plain stand-in for the drag list the tag popup uses (draglistview.DragListAdapter): one row
 * per tag, a check box (checked = chosen) and, in edit mode, a drag mark. In edit mode the check
 * boxes are off and rows are reordered by dragging (see DragListFragment).
 */
package draglistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DragListAdapter extends BaseAdapter {
    public boolean editMode = false;

    private final Context context;
    private final List<String> items = new ArrayList<>();
    private final Set<String> checked = new HashSet<>();
    private int draggingPosition = -1;

    DragListAdapter(Context context) {
        this.context = context;
    }

    public void startEditing() {
        editMode = true;
        notifyDataSetChanged();
    }

    public void stopEditing() {
        editMode = false;
        draggingPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * The first selectedCount tags start checked.
     */
    synchronized void setItems(List<String> tags, int selectedCount) {
        items.clear();
        checked.clear();
        items.addAll(tags);
        for (int i = 0; i < items.size() && i < selectedCount; i++) {
            checked.add(items.get(i));
        }
        notifyDataSetChanged();
    }

    synchronized ArrayList<String> getCheckedInOrder() {
        ArrayList<String> result = new ArrayList<>();
        for (String item : items) {
            if (checked.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    synchronized void move(int from, int to) {
        items.add(to, items.remove(from));
        if (draggingPosition == from) {
            draggingPosition = to;
        }
        notifyDataSetChanged();
    }

    void setDraggingPosition(int position) {
        draggingPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public synchronized int getCount() {
        return items.size();
    }

    @Override
    public synchronized Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            CheckBox box = new CheckBox(context);
            box.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            row.addView(box, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            TextView handle = new TextView(context);
            handle.setText("\u2261");
            handle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            handle.setGravity(Gravity.CENTER);
            row.addView(handle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        final String tag = (String) getItem(position);
        CheckBox box = (CheckBox) row.getChildAt(0);
        box.setOnCheckedChangeListener(null);
        box.setText(tag);
        synchronized (this) {
            box.setChecked(checked.contains(tag));
        }
        box.setEnabled(!editMode);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                synchronized (DragListAdapter.this) {
                    if (isChecked) {
                        checked.add(tag);
                    } else {
                        checked.remove(tag);
                    }
                }
            }
        });
        row.getChildAt(1).setVisibility(editMode ? View.VISIBLE : View.GONE);
        row.setAlpha(position == draggingPosition ? 0.5f : 1f);
        return row;
    }
}
