/*
 * Adapts a list of NoticeInfo records to list rows using two layouts. getItemViewType maps each
 * notice to a layout type, and getViewTypeCount reports two so the list recycles rows per type.
 * getView then fills the chosen layout: system notices show content and time, and other notices
 * show time and a claimed or unclaimed label driven by status.
 */
package com.example.insai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.NoticeInfo;
import com.example.insai.utils.CommonViewHolder;

import java.util.List;

import org.xutils.x;

/**
 * 描述 消息界面的适配器
 */
public class NoticeAdapter extends BaseAdapter {
     LinearLayout linearLayout = null;
    private TextView tv_notice;
    final int VIEW_TYPE_COUNT = 2;
     final int TYPE_XITONG = 0;
    final int TYPE_CHUFANG = 1;
    private TextView tv_accept;
     LayoutInflater inflater;
    List<NoticeInfo> notices;
    Context mContext;
    TextView tex;

    public NoticeAdapter(Context context, List<NoticeInfo> alNotice) {
        this.notices = alNotice;
        mContext = context;
    }


    /**
     * 获取指定位置项目的视图类型
     *
     * @param position
     * @return
     */

    @Override
    public int getItemViewType(int position) {
        // Type 2 notices use the system-message layout (TYPE_XITONG), and every other type uses the
        // second layout. Returned values must stay within 0 to getViewTypeCount() - 1.
        return notices.get(position).getType() == 2 ? TYPE_XITONG : TYPE_CHUFANG;

    }

    /**
     * 获取视图类型的数量
     * 这里是两个，因为视图只会在1或0中切换
     *
     * @return
     */
    @Override
    public int getViewTypeCount() {


        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getCount() {

        // An empty list yields 0, the same as size().
        return notices.size() == 0 ? 0 : notices.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as a boxed Integer, not the NoticeInfo at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {

        return 0;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {

        // The list recycles views by the type returned here, so a non-null v always comes from a
        // row of the same type and fits the layout passed to getCVH below.
        int type = getItemViewType(i);

        // 根据ViewType决定加载哪个视图。
        switch (type) {

            // 加载系统消息视图
            case TYPE_XITONG:
                CommonViewHolder xitongHolder = CommonViewHolder.getCVH(v, x.app(), R.layout.item_notice_xitong);
                xitongHolder.getView(R.id.tv_notice_xitong, TextView.class).setText(notices.get(i).getContent());
                xitongHolder.getView(R.id.tv_time, TextView.class).setText(notices.get(i).getCtime());
                return xitongHolder.convertView;
            case TYPE_CHUFANG:
                CommonViewHolder chufangHolder = CommonViewHolder.getCVH(v, x.app(), R.layout.item_notice_chufang);
                tv_notice = chufangHolder.getView(R.id.tv_notice, TextView.class);
                chufangHolder.getView(R.id.tv_time, TextView.class).setText(notices.get(i).getCtime());

                tv_accept = chufangHolder.getView(R.id.tv_accept, TextView.class);
                // Status 1 shows the claimed label, enabled; every other status, such as 0 or 2,
                // shows the unclaimed label, disabled.
                if (notices.get(i).getStatus()==1) {
                    tv_accept.setText("已领取");
                    tv_accept.setEnabled(true);

                }else{
                    tv_accept.setText("未领取");
                    tv_accept.setEnabled(false);
                }

                return chufangHolder.convertView;
        }

        // Not reached, since getItemViewType only returns TYPE_XITONG or TYPE_CHUFANG.
        return null;
    }
}
