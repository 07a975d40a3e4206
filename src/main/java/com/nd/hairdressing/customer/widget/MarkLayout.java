/*
 * Shows one picture in a square area and overlays tag views on it, each placed at a position
 * stored as percentages of that square; it also handles taps and drags on them. setMark rebuilds
 * one inflated view per MarkInfo and keeps the view list and the info list in step, with each view
 * carrying its MarkInfo as its tag. onLayout places the square first and then each tag. Touch
 * handling picks a mode on ACTION_DOWN, may switch to a drag on ACTION_MOVE after 200 ms, and acts
 * on ACTION_UP: it plays a sound, asks to delete, reports a new position through MarkListener, or
 * finishes a drag. setCanOperator(false) still allows sound playback but blocks adding, deleting
 * and dragging.
 */
package com.nd.hairdressing.customer.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.hairdressing.common.utils.WidgetUtil;
import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class MarkLayout extends FrameLayout {

    /**
     * The percent fields are relative to the square image area, not the whole layout, with values
     * of 0 to 100 inside it. type decides whether the tag shows the sound flag.
     */
    public static class MarkInfo {
        public int type;
        public long id;
        public int xpercent;
        public int ypercent;
        public String msg;
        public String data;

        public final static int TYPE_TEXT = 0;
        public final static int TYPE_SOUND = 1;
        public final static int TYPE_TRADE = 2;
    }

    /**
     * onMark only reports the tapped point in percentages. No tag is added here; a new tag appears
     * only once a list containing it is passed to setMark.
     */
    public interface MarkListener {
        public void onMark(int xpercent, int ypercent);

        public void onPlaySound(MarkInfo mi);
    }

    /**
     * Touch modes are kept in mOperateMode between events. The value -1 marks a press that hit
     * neither a tag nor the image.
     */
    private final static int MODE_SOUND = 0;
    private final static int MODE_ADD = 1;
    private final static int MODE_DELETE = 2;
    private final static int MODE_DRAG = 3;

    private View mOperateView;
    /**
     * Time of the last ACTION_DOWN. Presses shorter than 200 ms count as taps, and longer ones as
     * drags.
     */
    private long mLastDownTime;
    private int mOperateMode;

    private boolean mCanOperator = true;
    private ImageView mImageView;
    private MarkListener mMarkListener;
    /**
     * Parallel lists: mMarkViewList holds the view for each entry of mMarkList, and setMark
     * rebuilds both together.
     */
    private ArrayList<MarkInfo> mMarkList = new ArrayList<MarkInfo>();
    private ArrayList<View> mMarkViewList = new ArrayList<View>();

    /**
     * The square the image occupies. It is recomputed in every onLayout and used to turn
     * percentages into pixels and back.
     */
    private Rect mImgRect = new Rect();

    public MarkLayout(Context context) {
        super(context);
        init();
    }

    public MarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarkLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mImageView = new ImageView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(mImageView);
    }

    public void setCanOperator(boolean canOperator) {
        this.mCanOperator = canOperator;
    }

    public void setMarkListener(MarkListener listener) {
        this.mMarkListener = listener;
    }

    /**
     * Replacing the picture also removes every tag, by passing an empty list to setMark.
     */
    public void setImage(Bitmap bm) {
        mImageView.setImageBitmap(bm);
        setMark(new ArrayList<MarkInfo>());
    }

    /**
     * Views are removed before the lists are cleared, and markList is copied in only after
     * mMarkList is cleared. Passing mMarkList itself would therefore leave no tags, which is why
     * the delete path passes a copy.
     */
    public void setMark(List<MarkInfo> markList) {
        for (View ivMask : mMarkViewList) {
            removeView(ivMask);
        }
        mMarkViewList.clear();
        mMarkList.clear();
        mMarkList.addAll(markList);

        for (MarkInfo mi : mMarkList) {
            View view = View.inflate(getContext(), R.layout.item_mark_view, null);
            view.setTag(mi);
            ImageView flag = (ImageView) view.findViewById(R.id.sound_flag);
            TextView content = (TextView) view.findViewById(R.id.content);

            // Only sound tags show the flag. A type outside the three constants leaves the flag as
            // the layout defines it.
            switch (mi.type) {
                case MarkInfo.TYPE_SOUND:
                    flag.setVisibility(View.VISIBLE);
                    break;
                case MarkInfo.TYPE_TEXT:
                    flag.setVisibility(View.GONE);
                    break;
                case MarkInfo.TYPE_TRADE:
                    flag.setVisibility(View.GONE);
                    break;
            }
            content.setText(mi.msg);
            view.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            mMarkViewList.add(view);
            addView(view);
        }
    }

    /**
     * Returns the live list, not a copy. Drags change the MarkInfo objects in it directly, so the
     * list reflects moved positions.
     */
    public ArrayList<MarkInfo> getMarkList() {
        return mMarkList;
    }

    public void clickDelete(MarkInfo info) {
    }

    public void clickSound(MarkInfo info) {
    }

    /**
     * getHitRect reports bounds in the parent's coordinates, so x and y must be given in that same
     * space. The sound-flag check subtracts the tag's left and top for this reason.
     */
    private boolean isHit(View v, int x, int y) {
        Rect r = new Rect();
        v.getHitRect(r);

        return r.contains(x, y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The image gets a square as wide as the layout, centred vertically. With a width of 600
        // and a height of 800, y is 100 and the square runs from 100 to 700. super.onLayout is not
        // called, so all children are positioned here rather than by FrameLayout.
        int w = right - left;
        int h = w;
        int y = (bottom - top - w) / 2;

        mImgRect.set(0, y, w, y + h);
        mImageView.layout(0, y, w, y + h);

        for (View v : mMarkViewList) {
            MarkInfo mi = (MarkInfo) v.getTag();
            layoutMark(v, mi);
        }
    }

    /**
     * Centres the tag on its percentage point and then keeps it inside the square. With a 600-wide
     * square and a tag 80 wide, xpercent 50 gives x = 300 - 40 = 260. At xpercent 98, x is 548 and
     * right would be 628, so right is cut to 600 and x becomes 520. The vertical side does the
     * same, offset by the square's top.
     */
    private void layoutMark(View v, MarkInfo mi) {

        WidgetUtil.Size size = WidgetUtil.measureView(v);

        int x = mImgRect.width() * mi.xpercent / 100 - size.width / 2;
        if (x < mImgRect.left) {
            x = mImgRect.left;
        }
        int y = mImgRect.top + mImgRect.width() * mi.ypercent / 100 - size.height / 2;
        if (y < mImgRect.top) {
            y = mImgRect.top;
        }

        int right = x + size.width;
        int bottom = y + size.height;

        if (right > mImgRect.width()) {
            right = mImgRect.width();
            x = right - size.width;
        }

        if (bottom > mImgRect.top + mImgRect.width()) {
            bottom = mImgRect.top + mImgRect.width();
            y = bottom - size.height;
        }
        v.layout(x, y, right, bottom);
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int x = ((int) event.getX());
        final int y = ((int) event.getY());

        switch (event.getAction()) {
            // Tags are checked in list order and the first hit wins. It is brought to the front so
            // it draws over overlapping tags, and the sound flag is tested in coordinates relative
            // to the tag view.
            case MotionEvent.ACTION_DOWN:
                mOperateMode = -1;
                mOperateView = null;
                mLastDownTime = System.currentTimeMillis();
                for (View v : mMarkViewList) {
                    if (isHit(v, x, y)) {
                        mOperateView = v;
                        mOperateView.bringToFront();
                        if (isHit(mOperateView.findViewById(R.id.sound_flag), x - mOperateView.getLeft(), y - mOperateView.getTop())) {
                            mOperateMode = MODE_SOUND;
                        } else {
                            mOperateMode = MODE_DELETE;
                        }
                        break;
                    }
                }
                if (mOperateView == null) {
                    if (isHit(mImageView, x, y)) {
                        mOperateMode = MODE_ADD;
                    }
                }
                // Returning true claims the gesture, so the MOVE and UP events that follow are
                // delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // a press held for 200 ms or longer turns into a drag
                if (mOperateView != null && mCanOperator) {
                    if ((System.currentTimeMillis() - mLastDownTime) >= 200) {
                        mOperateMode = MODE_DRAG;
                        MarkInfo mi = (MarkInfo) mOperateView.getTag();
                        // Converts the finger position back to percentages of the square; x 450 in
                        // a 600-wide square gives 75. A finger outside the square gives values
                        // below 0 or above 100, which layoutMark clamps on screen but which stay
                        // stored as computed.
                        mi.xpercent = x * 100 / mImgRect.width();
                        mi.ypercent = (y - mImgRect.top) * 100 / mImgRect.height();
                        layoutMark(mOperateView, mi);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A press shorter than 200 ms is a tap. A sound-mode tap plays even when operation
                // is disabled, a delete-mode tap asks for confirmation, and a tap on empty image
                // space reports a new position.
                if ((System.currentTimeMillis() - mLastDownTime) < 200) {
                    if (mOperateView != null) {
                        if (mOperateMode == MODE_SOUND) {
                            MarkInfo mi = (MarkInfo) mOperateView.getTag();
                            if (mMarkListener != null) {
                                mMarkListener.onPlaySound(mi);
                            }
                        } else if (mOperateMode == MODE_DELETE && mCanOperator) {
                            final MarkInfo mi = (MarkInfo) mOperateView.getTag();
                            DialogUtil.showButtonDialog(getContext(), 0, "提示", "是否确定删除该标签", "确认"
                                    , null
                                    , "取消"
                                    , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The removal listener takes the MarkInfo out of mMarkList and
                                    // rebuilds all views from a copy, because setMark clears
                                    // mMarkList before reading its argument.
                                    mMarkList.remove(mi);
                                    ArrayList<MarkInfo> markList = new ArrayList<MarkInfo>();
                                    markList.addAll(mMarkList);
                                    setMark(markList);
                                }
                            }, null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else if (mOperateMode == MODE_ADD && mCanOperator) {
                        if (mMarkListener != null) {
                            mMarkListener.onMark(x * 100 / mImgRect.width(), (y - mImgRect.top) * 100 / mImgRect.height());
                        }
                    }
                } else if (mOperateMode == MODE_DRAG && mOperateView != null) {
                    MarkInfo mi = (MarkInfo) mOperateView.getTag();
                    mi.xpercent = x * 100 / mImgRect.width();
                    mi.ypercent = (y - mImgRect.top) * 100 / mImgRect.height();
                    layoutMark(mOperateView, mi);
                    Toast.makeText(getContext(), "Drag", Toast.LENGTH_SHORT).show();
                }
                // Clearing the target after each gesture stops a later MOVE without a fresh DOWN
                // from moving an old tag.
                mOperateView = null;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                mOperateView = null;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
