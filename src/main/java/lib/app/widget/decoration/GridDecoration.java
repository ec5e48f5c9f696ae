/*
 * Item decoration that leaves a gap to the right of and below every grid child and paints those
 * gaps in one colour. getItemOffsets reserves the space, and onDraw fills it under the children
 * currently attached. Instances come only from GridDecorationBuilder, whose unset values stay 0:
 * colour 0 is fully transparent and spacing 0 means no gap.
 */
package lib.app.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of the given colour right of and below each item of a grid.
 */
public class GridDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int horizontalSpacing;
    private final int verticalSpacing;

    private GridDecoration(int color, int horizontalSpacing, int verticalSpacing) {
        this.paint.setColor(color);
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every child gets the same right and bottom offsets, including children in the last
        // column and row, so the grid also ends with a gap on those sides.
        outRect.set(0, 0, horizontalSpacing, verticalSpacing);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The first rect covers the right gap from the child's top down through the bottom
            // gap, which fills the corner. The second covers the gap under the child. A child with
            // left 0, right 100 and bottom 50, with spacings 8 and 6, gets 100..108 by top..56 and
            // 0..100 by 50..56.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + horizontalSpacing, child.getBottom() + verticalSpacing, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + verticalSpacing, paint);
        }
    }

    public static class GridDecorationBuilder {
        private int color;
        private int horizontalSpacing;
        private int verticalSpacing;

        public GridDecorationBuilder(Context context) {
        }

        public GridDecorationBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public GridDecorationBuilder setHorizontalSpacing(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            return this;
        }

        public GridDecorationBuilder setVerticalSpacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            return this;
        }

        /**
         * The private constructor makes the builder the only way in, with each field still 0
         * unless its setter ran.
         */
        public GridDecoration build() {
            return new GridDecoration(color, horizontalSpacing, verticalSpacing);
        }
    }
}
