/*
 * RecyclerView decoration that draws the line_divider drawable as a horizontal rule under each
 * child that is currently laid out. It loads the drawable once and then repositions that same
 * instance for each child on every frame.
 */
package selvazo.mobilenumbertracker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import selvazo.mobilenumbertracker.R;

public class SimpleDividerItemDecora extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public SimpleDividerItemDecora(Context context) {
        // The single drawable is shared by every divider; only its bounds change per child.
        mDivider = context.getResources().getDrawable(R.drawable.line_divider);
    }

    /**
     * onDrawOver runs after the children draw, so the dividers appear on top of item content.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The divider spans the padded width. For example, width 1080 with 16 padding on each side
        // gives left 16 and right 1064.
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Each divider starts below the child's bottom margin.
            int top = child.getBottom() + params.bottomMargin;
            // For example, a child bottom of 200 with margin 8 and intrinsic height 2 gives a
            // divider from 208 to 210.
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
