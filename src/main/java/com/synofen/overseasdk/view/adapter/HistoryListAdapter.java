/*
 * Renders stored login-history accounts as spinner rows, each with a login-type icon, a masked
 * display name and a delete icon. getView reuses rows through a tagged ViewHolder, then setAccount
 * chooses the icon and name from the model's login type. For third-party types it falls back to a
 * masked user id when the stored third-party user JSON has no name. Delete taps are rate-limited
 * by one timestamp shared by all rows, and each accepted tap passes the row position to the
 * HistoryItemDeleteListener.
 */
package com.synofen.overseasdk.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenletix.core.util.fastjson.JSON;
import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.common.Utils;
import com.synofen.overseasdk.manager.SdkManager;
import com.synofen.overseasdk.model.SynofenUserModel;

import java.util.List;

public class HistoryListAdapter extends BaseAdapter {
    private List<SynofenUserModel> mDataList;
    private Context mContext;
    private HistoryItemDeleteListener mItemDeleteListener;

    /**
     * Time of the last accepted delete tap in System.currentTimeMillis units, shared by every row;
     * the starting value of 0 lets the first tap through.
     */
    private long LAST_CLICK_TIME = 0;

    public HistoryListAdapter(Context context, List<SynofenUserModel> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Only the reference is swapped; the caller must notify the adapter before the spinner redraws
     * with the new list.
     */
    public void setDataList(List<SynofenUserModel> dataList) {
        mDataList = dataList;
    }

    public void setItemDeleteListener(HistoryItemDeleteListener listener) {
        mItemDeleteListener = listener;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    private static class ViewHolder {
        ImageView leftImage, rightImage;
        TextView contentText;
        RelativeLayout mParent;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    ResUtils.getLayoutId(mContext, "layout_play_best_spinner_item"), parent, false);
            holder = new ViewHolder();
            holder.leftImage = convertView
                    .findViewById(ResUtils.getId(mContext, "login_history_spinner_item_icon"));
            holder.contentText = convertView
                    .findViewById(ResUtils.getId(mContext, "synofen_history_spinner_item_text"));
            holder.rightImage = convertView
                    .findViewById(ResUtils.getId(mContext, "login_history_spinner_item_delete_icon"));
            holder.mParent = convertView
                    .findViewById(ResUtils.getId(mContext, "synofen_history_spinner_item_parent"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SynofenUserModel model = mDataList.get(position);
        setAccount(model, holder.leftImage, holder.contentText);

        // The click reads the position from this tag, which is reset on every bind, so a recycled
        // row deletes the entry it currently shows.
        holder.rightImage.setTag(position);
        holder.rightImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Example: if the last accepted tap was at time T, a tap less than
                // BUTTON_CLICK_INTERVAL_TIME after T shows the too-many-clicks toast and returns
                // without updating LAST_CLICK_TIME, so the window still runs from T.
                if ((System.currentTimeMillis() - LAST_CLICK_TIME) < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
                    ToastUtil
                            .show(SdkManager.getInstance().getActivity(), ResUtils.getString(SdkManager
                                    .getInstance().getActivity(), "play_best_click_more_times"));
                    return;
                }
                LAST_CLICK_TIME = System.currentTimeMillis();

                int position = (int) view.getTag();
                // There is no null check here, so setItemDeleteListener must be called before any
                // delete icon can be tapped.
                mItemDeleteListener.deletePosition(position);
            }
        });

        return convertView;
    }

    private void setAccount(SynofenUserModel item, ImageView leftImage, TextView contentText) {
        // The guest name and icon are defaults; a login type that matches no case keeps them.
        String username = ResUtils.getString(mContext, "play_best_guest");
        String icon = "play_best_login_guest";
        String typeInfo = item.getLogin_type();

        // current_third_user holds JSON text. A null parse result leaves nickName empty, and an
        // empty name is replaced by the masked user id, so fc, ln, gp and tw rows show that id
        // when no name was stored.
        SynofenUserModel.CurrentThirdUser thirdUser =
                JSON.parseObject(item.getCurrent_third_user(), SynofenUserModel.CurrentThirdUser.class);
        String nickName = "";
        if (thirdUser != null) {
            nickName = thirdUser.getName();
        }
        if (TextUtils.isEmpty(nickName)) {
            nickName = Utils.hideUserID(item.getUser_id());
        }

        // A switch on a null String throws NullPointerException, so every stored model needs a
        // login type. ap shows the raw account, email and code show the masked user id, and yk
        // stays guest.
        switch (typeInfo) {
            case "ap":
                icon = "play_best_login_mailbox";
                username = item.getAccount();
                break;
            case "fc":
                username = nickName;
                icon = "play_best_login_facebook";
                break;
            case "ln":
                username = nickName;
                icon = "play_best_login_line";
                break;
            case "gp":
                username = nickName;
                icon = "play_best_login_google";
                break;
            case "tw":
                username = nickName;
                icon = "play_best_login_twitter";
                break;
            case "email":
                username = Utils.hideUserID(item.getUser_id());
                icon = "play_best_login_mailbox";
                break;
            case "yk":
                username = ResUtils.getString(mContext, "play_best_guest");
                icon = "play_best_login_guest";
                break;
            case "code":
                username = Utils.hideUserID(item.getUser_id());
                icon = "synofen_logintype_follow_code";
                break;
            default:
                break;
        }
        leftImage.setImageDrawable(mContext.getDrawable(ResUtils.getDrawableId(mContext, icon)));
        // hideEmailInfo is applied to whichever name was chosen, not only to the ap account.
        contentText.setText(Utils.hideEmailInfo(username));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter builds dropdown rows through getView, so the open list uses the same row
        // layout and binding as the closed spinner.
        return super.getDropDownView(position, convertView, parent);
    }

    public interface HistoryItemDeleteListener {
        public void deletePosition(int position);
    }
}
