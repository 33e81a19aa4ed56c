/*
 * A plain stand-in for the drag list the tag popup uses (draglistview.DragListFragment): a list
 * of tags with check boxes (DragListAdapter). While the adapter is in edit mode, pressing a row and
 * moving the finger drags it: each time the finger is over another row the dragged tag moves to
 * that place. getSelectedTags gives the checked tags in the list's current order.
 */
package draglistview;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class DragListFragment extends Fragment {
    public ListView listView;

    private DragListAdapter adapter;
    private ArrayList<String> pendingTags = new ArrayList<>();
    private int pendingSelectedCount = 0;

    public static DragListFragment newInstance() {
        return new DragListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new DragListAdapter(getActivity());
        adapter.setItems(pendingTags, pendingSelectedCount);
        listView = new DragListView(getActivity(), adapter);
        listView.setAdapter(adapter);
        return listView;
    }

    public void setTags(ArrayList<String> tags, int selectedCount) {
        pendingTags = new ArrayList<>(tags);
        pendingSelectedCount = selectedCount;
        if (adapter != null) {
            adapter.setItems(pendingTags, selectedCount);
        }
    }

    public ArrayList<String> getSelectedTags() {
        if (adapter != null) {
            return adapter.getCheckedInOrder();
        }
        ArrayList<String> selected = new ArrayList<>();
        for (int i = 0; i < pendingTags.size() && i < pendingSelectedCount; i++) {
            selected.add(pendingTags.get(i));
        }
        return selected;
    }

    /**
     * Takes every touch in edit mode and moves the pressed row to the row under the finger.
     */
    private static class DragListView extends ListView {
        private final DragListAdapter adapter;
        private int dragPosition = AdapterView.INVALID_POSITION;

        DragListView(Context context, DragListAdapter adapter) {
            super(context);
            this.adapter = adapter;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (adapter.editMode && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != AdapterView.INVALID_POSITION) {
                    dragPosition = position;
                    adapter.setDraggingPosition(position);
                    return true;
                }
            }
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (dragPosition == AdapterView.INVALID_POSITION) {
                return super.onTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (target != AdapterView.INVALID_POSITION && target != dragPosition) {
                        adapter.move(dragPosition, target);
                        dragPosition = target;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragPosition = AdapterView.INVALID_POSITION;
                    adapter.setDraggingPosition(AdapterView.INVALID_POSITION);
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
