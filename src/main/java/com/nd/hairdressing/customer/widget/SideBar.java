/*
 * Draws a vertical strip of index letters. On touch it shows the touched letter in a
 * caller-supplied dialog view and scrolls a ListView to that section through the list adapter's
 * SectionIndexer. Labels default to A to Z and can be replaced with setL; both measuring and
 * drawing fall back to the defaults when none are set. setTextView and setListView must be called
 * before the first touch, because onTouchEvent uses the dialog, the text view and the list without
 * checks.
 */
package com.nd.hairdressing.customer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {

    private final static char[] charList = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G'
            , 'H', 'I', 'J', 'K', 'L', 'M', 'N'
            , 'O', 'P', 'Q', 'R', 'S', 'T'
            , 'U', 'V', 'W', 'X', 'Y', 'Z'
    };
    private int m_nItemHeight;
    private int textSize;

    private ListView list;
    private TextView mDialogText;
    private View dialog;

    private List<String> catelogs = new ArrayList<String>();
    private List<String> labels;

    private SectionIndexer sectionIndexter = null;


    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Each label occupies one row of this height, which onDraw, onMeasure and onTouchEvent all
        // use to map between position and label.
        m_nItemHeight = (int)context.getResources().getDimension(R.dimen.side_bar_item_height) ;
        textSize = (int)context.getResources().getDimension(R.dimen.side_bar_text_size);
        for (char c : charList) {
            catelogs.add(String.valueOf(c));
        }
    }

    public List<String> getL() {
        return this.labels;
    }

    public void setL(List<String> list) {
        this.labels = list;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(0xff595c61);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        float widthCenter = getMeasuredWidth() / 2;

        if (labels == null) {
            labels = catelogs;
        }

        // Baselines sit at the bottom of each row: label i is drawn at y = (i + 1) * row height,
        // so with rows of 40 the first label's baseline is at 40.
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(labels.get(i), widthCenter, m_nItemHeight
                    + (i * m_nItemHeight), paint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (labels == null) {
            labels = catelogs;
        }
        // The width is whatever the parent offers; the height is exactly one row per label, 26
        // rows by default.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), m_nItemHeight
                * labels.size());
    }

    public void setTextView(TextView mDialogText, View dialog) {
        this.mDialogText = mDialogText;
        this.dialog = dialog;
    }

    public void setListView(ListView _list) {
        list = _list;
        // The adapter must implement SectionIndexer or the cast throws. If the list has no adapter
        // yet, the indexer is fetched again on the first touch.
        sectionIndexter = (SectionIndexer) list.getAdapter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int i = (int) event.getY();
        // Maps the touch to a row and clamps it. With rows of 40, a y of 95 gives row 2 ("C" by
        // default), and dragging above or below the strip sticks to the first or last label.
        int index = i / m_nItemHeight;
        if (index >= labels.size()) {
            index = labels.size() - 1;
        } else if (index < 0) {
            index = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            dialog.setVisibility(View.VISIBLE);
            char key = labels.get(index).charAt(0);
            mDialogText.setText(key + "");

            if (sectionIndexter == null) {
                sectionIndexter = (SectionIndexer) list.getAdapter();
            }
            // The label's first character is passed as the section index, so the adapter is
            // queried by character code. A position of -1 leaves the list where it is but keeps
            // the letter shown.
            int position = sectionIndexter.getPositionForSection(key);
            if (position == -1) {
                return true;
            }
            list.setSelection(position);
        } else {
            // Any other action, such as up or cancel, hides the dialog again.
            dialog.setVisibility(View.INVISIBLE);
        }
        return true;
    }
}
