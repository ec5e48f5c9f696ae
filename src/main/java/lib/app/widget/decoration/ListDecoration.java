/*
 * Item decoration for a vertical list that leaves dividerHeight pixels under each child and paints
 * them in one colour. getItemOffsets makes the room, and onDraw fills it for the attached
 * children. ListDecorationBuilder is the only way to build one, and unset fields stay 0, meaning
 * no gap and transparent paint.
 */
package lib.app.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider of dividerHeight pixels in the given colour below each item of a vertical list.
 */
public class ListDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int dividerHeight;

    private ListDecoration(int color, int dividerHeight) {
        this.paint.setColor(color);
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item also gets the offset, so the list ends with one more divider under it.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The divider spans only the child's own width. A child from 16 to 300 with bottom 80
            // and height 2 gets a rect of 16..300 by 80..82.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + dividerHeight, paint);
        }
    }

    public static class ListDecorationBuilder {
        private int color;
        private int dividerHeight;

        public ListDecorationBuilder(Context context) {
        }

        public ListDecorationBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public ListDecorationBuilder setDividerHeight(int dividerHeight) {
            this.dividerHeight = dividerHeight;
            return this;
        }

        public ListDecoration build() {
            return new ListDecoration(color, dividerHeight);
        }
    }
}
