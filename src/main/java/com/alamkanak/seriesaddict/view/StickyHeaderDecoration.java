/*
 * Draws the header view of the topmost visible row over the RecyclerView's top edge so it stays in
 * place while scrolling. onDrawOver finds that header, asks the callback to bind the headers of
 * the other visible rows, and draws it either at the top or pushed up by the next row at a header
 * position. Each row's header is its child view with id linearLayoutDate.
 */
package com.alamkanak.seriesaddict.view;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.seriesaddict.R;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public interface HeaderCallback {

        void bindHeader(int position, View view);

        boolean isHeaderPosition(int position);

    }

    private HeaderCallback callback;

    public StickyHeaderDecoration(HeaderCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the visible child, skipping the first, whose vertical span contains top, or null
     * when none does.
     */
    private View findHeaderAt(RecyclerView parent, int top) {
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > top && child.getTop() <= top) {
                return child;
            }
        }

        return null;
    }

    private void drawHeader(Canvas c, View header, int leftMargin) {
        c.save();
        c.translate(leftMargin, 0);
        header.draw(c);
        c.restore();
    }

    /**
     * Shifts the header so its bottom meets next's top; with next at 40 and a header 60 tall, it
     * is drawn from -20.
     */
    private void drawPushedHeader(Canvas c, View header, View next, int leftMargin) {
        c.save();
        c.translate(leftMargin, next.getTop() - header.getHeight());
        header.draw(c);
        c.restore();
    }

    private void bindHeaders(RecyclerView parent) {
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int adapterPosition = parent.getChildAdapterPosition(child);
            View headerView = child.findViewById(R.id.linearLayoutDate);

            callback.bindHeader(adapterPosition, headerView);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        View firstChild = parent.getChildAt(0);
        if (firstChild == null) {
            return;
        }

        int firstPosition = parent.getChildAdapterPosition(firstChild);
        if (firstPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // At the start of the list, with the first row not yet scrolled under the top, that row's
        // own header is already in place.
        if (firstPosition == 0 && firstChild.getTop() > 0) {
            return;
        }

        View first = firstChild.findViewById(R.id.linearLayoutDate);

        View pushed = findHeaderAt(parent, first.getBottom());

        bindHeaders(parent);

        int leftMargin = parent.getPaddingLeft();

        if (pushed != null && callback.isHeaderPosition(parent.getChildAdapterPosition(pushed))) {
            drawPushedHeader(c, first, pushed, leftMargin);
        } else {
            drawHeader(c, first, leftMargin);
        }
    }

}
