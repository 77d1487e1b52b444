/*
 * Lays out a row of login-type buttons in a RecyclerView, one per type code in the list passed in.
 * onBindViewHolder sets each button's background from its code. It also shows spacer views only on
 * inner sides, so the first item has no left gap and the last has no right gap. Each click is
 * rate-limited by one timestamp per adapter and then reported by position to the
 * OnItemClickListener, so a tap on any item blocks taps on every item for the interval.
 */
package com.synofen.overseasdk.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synofen.overseasdk.common.ResUtils;
import com.synofen.overseasdk.common.SynoFenConstants;
import com.synofen.overseasdk.common.ToastUtil;
import com.synofen.overseasdk.manager.SdkManager;

import java.util.List;

public class MoreLoginTypeAdapter extends RecyclerView.Adapter<MoreLoginTypeAdapter.ViewHolder> {

    private boolean isShowName = false;
    private Context mContext;
    private List<String> thirdLoginTypes;

    /**
     * Time of the last accepted tap, shared by all items.
     */
    private long LAST_CLICK_TIME = 0;

    public MoreLoginTypeAdapter(Context context, boolean isShowName, List<String> list) {
        this.isShowName = isShowName;
        this.mContext = context;
        this.thirdLoginTypes = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(ResUtils.getLayoutId(mContext, "layout_play_best_login_others_type_item"),
                        viewGroup, false);
        return new ViewHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // An unknown code gives a null drawable, which clears any background a recycled holder
        // still had.
        viewHolder.imageView.setBackground(showLoginViewWithLoginType(thirdLoginTypes.get(position)));
        // Example with three items: position 0 hides the left spacer, position 2 hides the right
        // one, and position 1 keeps both. With a single item only the first branch runs, so its
        // right spacer stays visible.
        if (position == 0) {
            viewHolder.leftSpaceView.setVisibility(View.GONE);
            viewHolder.rightSpaceView.setVisibility(View.VISIBLE);
        } else if (position == thirdLoginTypes.size() - 1) {
            viewHolder.leftSpaceView.setVisibility(View.VISIBLE);
            viewHolder.rightSpaceView.setVisibility(View.GONE);
        } else {
            viewHolder.leftSpaceView.setVisibility(View.VISIBLE);
            viewHolder.rightSpaceView.setVisibility(View.VISIBLE);
        }
        // The click reads the position from this tag, which is reset on every bind, so a recycled
        // item reports the position it now shows.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rejected tap shows a toast and leaves LAST_CLICK_TIME unchanged, so the
                // interval still runs from the last accepted tap.
                if ((System.currentTimeMillis() - LAST_CLICK_TIME) < SynoFenConstants.BUTTON_CLICK_INTERVAL_TIME) {
                    ToastUtil.show(SdkManager.getInstance().getActivity(), ResUtils.getString(SdkManager.getInstance().getActivity(), "play_best_click_more_times"));
                    return;
                }
                LAST_CLICK_TIME = System.currentTimeMillis();

                if(listener != null){
                    listener.onClick((int) view.getTag());
                }
            }
        });
    }

    /**
     * Maps a type code to its icon; "more" and "code" have icons alongside the account providers,
     * and any other code yields null.
     */
    private Drawable showLoginViewWithLoginType(String loginType) {
        Drawable result = null;
        switch (loginType) {
            case "fc":
                result = mContext.getDrawable(ResUtils.getDrawableId(mContext, "play_best_login_facebook"));
                break;
            case "tw":
                result = mContext.getDrawable(ResUtils.getDrawableId(mContext, "play_best_login_twitter"));
                break;
            case "ln":
                result = mContext.getDrawable(ResUtils.getDrawableId(mContext, "play_best_login_line"));
                break;
            case "gp":
                result = mContext.getDrawable(ResUtils.getDrawableId(mContext, "play_best_login_google"));
                break;
            case "ap":
                result = mContext.getDrawable(ResUtils.getDrawableId(mContext, "play_best_login_mailbox"));
                break;
            case "yk":
                result = mContext.getDrawable(ResUtils.getDrawableId(mContext, "play_best_login_guest"));
                break;
            case "more":
                result = mContext.getDrawable(ResUtils.getDrawableId(mContext, "play_best_login_more"));
                break;
            case "code":
                result = mContext.getDrawable(ResUtils.getDrawableId(mContext, "synofen_logintype_follow_code"));
                break;
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return thirdLoginTypes.size();
    }

    /**
     * Looks up the child views by resource name once per holder; the Context is used only for
     * those lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView textView;
        public View leftSpaceView, rightSpaceView;

        public ViewHolder(@NonNull View view, Context context) {
            super(view);

            imageView = view.findViewById(ResUtils.getId(context, "play_best_login_others_type_item"));
            textView = view.findViewById(ResUtils.getId(context, "play_best_type_name_text"));
            leftSpaceView = view.findViewById(ResUtils.getId(context, "play_best_left_space_view"));
            rightSpaceView = view.findViewById(ResUtils.getId(context, "play_best_right_space_view"));
        }
    }

    /**
     * Read at tap time. When it is null, an accepted tap still updates LAST_CLICK_TIME but is
     * reported nowhere.
     */
    OnItemClickListener listener;
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    
    public interface OnItemClickListener{
        void onClick(int position);
    }
}
