/*
 * Shows a two-level category picker: two labels from the inflated layout, each toggling a
 * drop-down list in its own popup. Picking a category loads its subcategories into the second
 * list, resets the second label to "all" and reports (category id, -1). Picking a subcategory
 * reports (current category id, subcategory id). setDatas should run first so the "all" entry
 * exists and currentCategory is set, and the listener must be set before any item is picked, since
 * both item callbacks call it without a null check.
 */
package com.nd.hairdressing.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.hairdressing.customer.R;
import com.nd.hairdressing.customer.dao.net.model.JSCreationCategory;
import com.nd.hairdressing.customer.dao.net.model.JSCreationSubd;
import com.nd.hairdressing.customer.page.discovery.adapter.CategoryAdapter;
import com.nd.hairdressing.customer.page.discovery.adapter.SubdAdapter;

import java.util.List;

/**
 * Description : 自定义一个头部分类view,用于可以二级联动显示View
 */
public class TypeView extends LinearLayout {

    /***
     * *最大级别的分类名称
     */
    private TextView categoryTv;
    /***
     * 最小级别分类名称
     */
    private TextView subdTv;
    private Context mContext;
    private CategoryAdapter categoryAdapter;
    private PopupWindow categoryPop;
    private SubdAdapter subdAdapter;
    private PopupWindow subdPop;
    private List<JSCreationCategory> mDataList;
    /**
     * Category whose id is sent with subcategory picks; set to the "all" entry by setDatas and
     * replaced on each category pick.
     */
    private JSCreationCategory currentCategory;
    private OnTypeChangeListener onTypeChangeListener;

    /**
     * Shared by both labels; a click shows the matching popup below the clicked label or, if it is
     * already open, closes it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_category:
                    if (categoryPop.isShowing()) {
                        categoryPop.dismiss();
                    } else {
                        categoryPop.showAsDropDown(v);
                    }
                    break;
                case R.id.tv_subd:
                    if (subdPop.isShowing()) {
                        subdPop.dismiss();
                    } else {
                        subdPop.showAsDropDown(v);
                    }
                    break;
            }
        }
    };
    /**
     * 组件联动改变监听器,点击Item的时候触发
     */
    public interface OnTypeChangeListener {

        /***
         * Item 联动的时候回调
         *
         * @param cid 分类的id
         * @param sid 子分类的id
         */
        public void onChange(int cid, int sid);
    }

    public TypeView(Context context) {
        super(context);
        setupView(context);
    }

    public TypeView(Context context, AttributeSet attr) {
        super(context, attr);
        setupView(context);
    }

    private void setupView(Context context) {
        mContext = context;
        View.inflate(context, R.layout.view_type, this);
        categoryTv = (TextView) findViewById(R.id.tv_category);
        subdTv = (TextView) findViewById(R.id.tv_subd);
        categoryTv.setOnClickListener(clickListener);
        subdTv.setOnClickListener(clickListener);
        //分类view
        categoryAdapter = new CategoryAdapter(context);
        subdAdapter = new SubdAdapter(context);
        ListView listV = new ListView(mContext);
        listV.setBackgroundResource(R.drawable.bg_type_list);
        listV.setAdapter(categoryAdapter);
        categoryAdapter.setOnCategoryClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(JSCreationCategory category) {
                currentCategory = category;
                categoryTv.setText(currentCategory.getName());
                subdTv.setText(mContext.getString(R.string.all));
                // The "all" entry added by setDatas has id -1, so for it the second label is
                // hidden but keeps its space (INVISIBLE, not GONE).
                if (currentCategory.getId() > -1) {
                    subdTv.setVisibility(View.VISIBLE);
                } else {
                    subdTv.setVisibility(View.INVISIBLE);
                }
                // The second list now holds this category's subcategories; the callback that
                // follows sends -1 as subcategory id, matching the "all" text set above.
                subdAdapter.setDatas(currentCategory.getCreationSubdList());
                // 一级菜单改变，回调
                onTypeChangeListener.onChange(category.getId(), -1);
                // Both popups close so the second list isn't left open showing the previous
                // category's items.
                categoryPop.dismiss();
                subdPop.dismiss();
            }
        });
        // Sizes are in pixels: 150 wide and 200 tall; the subcategory popup below is 200 by 200.
        categoryPop = new PopupWindow(listV, 150, 200);

        //二级view
        listV = new ListView(mContext);
        // listV now refers to a new ListView for the subcategory popup; the first one stays owned
        // by categoryPop.
        listV.setBackgroundResource(R.drawable.bg_type_list);
        listV.setAdapter(subdAdapter);
        subdAdapter.setOnSubdClickListener(new SubdAdapter.OnSubdClickListener() {
            @Override
            public void onSubdClick(JSCreationSubd subd) {
                subdTv.setText(subd.getName());
                subdPop.dismiss();
                // 二级菜单改变，回调
                onTypeChangeListener.onChange(currentCategory.getId(), subd.getId());
            }
        });
        subdPop = new PopupWindow(listV, 200, 200);
    }

    /**
     * Sets the categories, inserting an "all" entry with id -1 at the front.
     */
    public void setDatas(List<JSCreationCategory> dataList) {
        // The given list is kept and changed in place: the "all" entry with id -1 goes to index 0,
        // so the caller's list must be mutable and gains one item per call; e.g. [A, B] becomes
        // [all, A, B].
        mDataList = dataList;
        JSCreationCategory category = new JSCreationCategory();
        category.setId(-1);
        category.setName(mContext.getString(R.string.all));
        mDataList.add(0, category);
        categoryAdapter.setDatas(dataList);

        // Until a category is picked, currentCategory is the "all" entry at index 0.
        currentCategory = mDataList.get(0);
    }

    /***
     * 设置监听器
     *
     * @param onTypeChangeListener OnTypeChangeListener接口的实现类
     */
    public void setOnTypeChangeListener(OnTypeChangeListener onTypeChangeListener) {
        // Replaces any earlier listener; only one is kept.
        this.onTypeChangeListener = onTypeChangeListener;
    }
}
