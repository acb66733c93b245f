/*
 * Binds sport items to rows of one layout showing image, label and value. A check mark appears on
 * the sport whose id matches the stored "msid" preference, with a stored 0 treated as id 9.
 */
package com.example.insai.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.insai.R;
import com.example.insai.bean.SportItemBean;
import com.example.insai.utils.CommonViewHolder;
import com.example.insai.utils.SPUtil;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SportLibraryAdapter extends BaseAdapter{
    private List<SportItemBean> sportList;
    private SportItemBean sportBean;
    /**
     * Enables the memory cache, so images already loaded can be served again without another fetch
     * when rows come back into view.
     */
    ImageOptions options = new ImageOptions.Builder().setUseMemCache(true).build();
    public SportLibraryAdapter(List<SportItemBean> sportList) {
        this.sportList = sportList;
    }

    @Override
    public int getCount() {
        return sportList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder = CommonViewHolder.getCVH(convertView,x.app(),R.layout.item_sport_library);
        sportBean = sportList.get(position);
        // An empty image URL shows no image.
        if (!TextUtils.isEmpty(sportBean.getImg())){
            x.image().bind(viewHolder.getView(R.id.item_sport_iv,ImageView.class),sportBean.getImg(),options);
        }else{
            // Clearing the drawable keeps a row view that is passed back in for reuse from showing
            // an earlier item's picture.
            viewHolder.getView(R.id.item_sport_iv,ImageView.class).setImageDrawable(null);
        }
        viewHolder.getView(R.id.item_sport_text,TextView.class).setText(sportBean.getLabel());
        viewHolder.getView(R.id.item_text,TextView.class).setText(sportBean.getValue());

        // The preference is read per row. With msid 0, only the item with id 9 shows the check;
        // with msid 4, only id 4 does. Every other row sets GONE, so a reused row drops an earlier
        // mark.
        if (SPUtil.getInt(x.app(),"msid")==0){
            if (sportBean.getId()==9){
                viewHolder.getView(R.id.iv_choose,ImageView.class).setVisibility(View.VISIBLE);
            }else{
                viewHolder.getView(R.id.iv_choose,ImageView.class).setVisibility(View.GONE);
            }
        }else{
            if (sportBean.getId()==SPUtil.getInt(x.app(),"msid")){
                viewHolder.getView(R.id.iv_choose,ImageView.class).setVisibility(View.VISIBLE);
            }else{
                viewHolder.getView(R.id.iv_choose,ImageView.class).setVisibility(View.GONE);
            }
        }
        return viewHolder.convertView;
    }
}
