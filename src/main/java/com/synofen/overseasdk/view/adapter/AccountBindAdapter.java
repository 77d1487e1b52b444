/*
 * Shows one row per BindModel in a list of third-party account bindings, and the model's bound
 * flag switches each row's texts, colour and status icon. getView inflates a row once and caches
 * its child views in a ViewHolder stored as the view's tag, then setBindInfo fills that holder for
 * the current position. A tap on a row's bind button is turned into the row position and passed to
 * the OnViewClickListener set through setListener, if one is set.
 */
package com.synofen.overseasdk.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.model.BindModel;

import java.util.ArrayList;

public class AccountBindAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list read on every getCount, getItem and bind; only the caller's reference is kept,
     * so changes to that list appear only after the owning view refreshes.
     */
    private ArrayList<BindModel> thirdBindInfo;
    private long LAST_CLICK_TIME = 0;

    public AccountBindAdapter(Context mContext, ArrayList<BindModel> thirdBindInfo) {
        this.mContext = mContext;
        this.thirdBindInfo = thirdBindInfo;
    }

    @Override
    public int getCount() {
        return thirdBindInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return thirdBindInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so the row is inflated and its
        // children looked up once; the holder is tagged on the row so reuse skips those lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    ResUtils.getLayoutId(mContext, "layout_play_best_bind_item"), parent, false);
            holder = new ViewHolder();
            holder.bindIcon = convertView.findViewById(ResUtils.getId(mContext, "play_best_bind_type_image"));
            holder.bindThirdName = convertView.findViewById(ResUtils.getId(mContext, "play_best_bind_type_name_text"));
            holder.bindThirdNickName = convertView
                    .findViewById(ResUtils.getId(mContext, "play_best_bind_type_nick_name_text"));
            holder.bindStateTextview = convertView
                    .findViewById(ResUtils.getId(mContext, "play_best_bind_button"));
            holder.bindStateIcon = convertView
                    .findViewById(ResUtils.getId(mContext, "play_best_bind_status_image"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // New and recycled rows both pass through here, so every view must be set each time or a
        // reused row would keep the previous model's values.
        setBindInfo(position, holder);
        return convertView;
    }

    /**
     * Each of the nick name text, button label, button colour and status icon takes one of two
     * values. Bound shows the stored nick name, the grey label and the bound icon; unbound shows
     * the unbind text in the nick name slot, the bind label in the bind colour and the unbind
     * icon.
     */
    private void setBindInfo(int position, ViewHolder holder) {
        BindModel bindModel = thirdBindInfo.get(position);
        holder.bindIcon.setImageDrawable(
                mContext.getDrawable(ResUtils.getDrawableId(mContext, bindModel.getImageResouce())));
        holder.bindThirdName.setText(bindModel.getBindThirdName());
        holder.bindThirdNickName.setText(bindModel.isBindState() ? bindModel.getBindNickName() :
                ResUtils.getString(this.mContext, "play_best_bind_account_unbind_button_text"));
        holder.bindStateTextview.setText(bindModel.isBindState() ?
                ResUtils.getString(this.mContext, "play_best_bind_account_binded_button_text") :
                ResUtils.getString(this.mContext, "play_best_bind_account_bind_button_text"));
        holder.bindStateTextview.setTextColor(bindModel.isBindState() ?
                this.mContext.getResources().getColor(
                        ResUtils.getColorId(this.mContext, "play_best_color_gray")) :
                this.mContext.getResources().getColor(
                        ResUtils.getColorId(this.mContext, "play_best_bind_color")));
        holder.bindStateIcon.setImageDrawable(bindModel.isBindState() ?
                mContext.getDrawable(
                        ResUtils.getDrawableId(mContext, "synofen_bindtype_state_bind")) :
                mContext.getDrawable(
                        ResUtils.getDrawableId(mContext, "synofen_bindtype_state_unbind")));
        // The position goes in the button's tag and a new listener is set on every bind, so a
        // recycled button reports the row it now shows.
        holder.bindStateTextview.setTag(position);
        holder.bindStateTextview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int p = (int) view.getTag();
                
                // With no listener registered the tap is ignored.
                if (listener != null) {
                    listener.onClick(p);
                }
            }
        });
    }
    
    /**
     * Read at tap time, so it can be set or replaced after rows are already on screen.
     */
    OnViewClickListener listener;
    public void setListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    private static class ViewHolder {
        ImageView bindIcon, bindStateIcon;
        TextView bindThirdName,bindThirdNickName, bindStateTextview;
    }
    
    public interface OnViewClickListener{
        void onClick(int position);
    }
}
