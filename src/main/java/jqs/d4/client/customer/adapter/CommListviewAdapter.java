/*
 * Shows CommContentBean items in two row layouts chosen by child_type: type 0 rows show the
 * remark, the creation date, an image and the share and like counts, and type 1 rows show only an
 * image. getView inflates a new row and holder when there is no recycled view, and otherwise takes
 * the holder from the view's tag; setBou or setCoo then fills the holder either way. Images are
 * loaded by xUtils BitmapUtils from each item's pic value. Get asks CommProtocol for liked ids and
 * sets the like icon from them.
 */
package jqs.d4.client.customer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jqs.d4.client.customer.R;
import jqs.d4.client.customer.bean.CommContentBean;
import jqs.d4.client.customer.protocol.CommProtocol;
import jqs.d4.client.customer.utils.LogUtils;

public class CommListviewAdapter extends BaseAdapter {
    private List<CommContentBean> been;
    private Context mContext;
    private List<Integer> list = new ArrayList<>();

    public CommListviewAdapter(Context context, List<CommContentBean> been) {
        this.been = been;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null.
        return been.size();
    }

    @Override
    public Object getItem(int position) {
        return been.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires a view type from 0 to getViewTypeCount() - 1, so child_type must be 0
        // or 1.
        return been.get(position).child_type;
    }

    @Override
    public int getViewTypeCount() {
        // One layout for each child_type value, 0 and 1.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int child_type = getItemViewType(position);
        // A new BitmapUtils is made on every call and passed to the fill method.
        BitmapUtils bitmapUtils = new BitmapUtils(mContext);
        if (convertView == null) {
            switch (child_type) {
                case 0:
                    boutiqueHolder holder = new boutiqueHolder();
                    convertView = View.inflate(mContext, R.layout.comm_main_listview_item, null);
                    holder.content = (TextView) convertView.findViewById(R.id.comm_boutique_listview_tv_content);
                    holder.share = (TextView) convertView.findViewById(R.id.comm_boutique_listview_tv_share);
                    holder.like = (TextView) convertView.findViewById(R.id.comm_boutique_listview_tv_like);
                    holder.time = (TextView) convertView.findViewById(R.id.comm_boutique_listview_tv_time);
                    holder.Pic = (ImageView) convertView.findViewById(R.id.comm_boutique_listview_tv_pic);
                    holder.likes = (ImageView) convertView.findViewById(R.id.comm_boutique_listview_iv_like);
                    setBou(holder, position, bitmapUtils);
                    convertView.setTag(holder);
                    break;
                case 1:
                    cooperateHolder cooperateHolder = new cooperateHolder();
                    convertView = View.inflate(mContext, R.layout.comm_cooperate_listview_item, null);
                    cooperateHolder.pic = (ImageView) convertView.findViewById(R.id.comm_cooperate_listview_iv);
                    setCoo(cooperateHolder, position, bitmapUtils);
                    convertView.setTag(cooperateHolder);
                    break;

            }
        } else {
            // The cast relies on ListView handing back a recycled view of the same view type, so
            // the tag holds the matching holder class.
            switch (child_type) {
                case 0:
                    boutiqueHolder holder = (boutiqueHolder) convertView.getTag();
                    setBou(holder, position, bitmapUtils);
                    break;
                case 1:
                    cooperateHolder cooperateHolder = (cooperateHolder) convertView.getTag();
                    setCoo(cooperateHolder, position, bitmapUtils);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Holder for type 1 rows, which have only an image.
     */
    class cooperateHolder {
        ImageView pic;
    }

    private void setBou(final boutiqueHolder holder, final int position, BitmapUtils bitmapUtils) {

        // Appending "" turns the field into a string, so a null remark shows as the text "null".
        holder.content.setText(been.get(position).remark + "");
        // createTime is an int of epoch seconds, shown as yyyy-MM-dd in the default locale and time
        // zone.
        Date date = new Date(been.get(position).createTime * 1000L);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        holder.time.setText(df.format(date));
        bitmapUtils.display(holder.Pic, been.get(position).pic);
        // An id of 0 hides the share count, the like count and the like icon. Any other id shows
        // them and fills in both counts.
        if (been.get(position).id == 0) {
            holder.share.setVisibility(View.GONE);
            holder.like.setVisibility(View.GONE);
            holder.likes.setVisibility(View.GONE);
        } else {
            holder.share.setVisibility(View.VISIBLE);
            holder.like.setVisibility(View.VISIBLE);
            holder.likes.setVisibility(View.VISIBLE);
            holder.share.setText(been.get(position).share + "");
            holder.like.setText(been.get(position).like + "");
        }
    }

    /**
     * Fetches the liked ids through CommProtocol.GetLike and sets the like icon by comparing each
     * returned id with this row's id; on failure the icon stays as it was.
     */
    private void Get(final boutiqueHolder holder, final int position) {
        CommProtocol.GetLike(new CommProtocol.ListCallBack() {
            @Override
            public void onSuccess(List<Integer> data) {
                for (Integer data2 : data) {
                    LogUtils.e("contains", list.toString());
                    if (data2 == been.get(position).id) {
                        LogUtils.e("contains", "true" + data2 + ":" + been.get(position).id);
                        holder.likes.setImageResource(R.drawable.comm_like);
                    } else {
                        LogUtils.e("contains", "false" + data2 + ":" + been.get(position).id);
                        holder.likes.setImageResource(R.drawable.comm_nolike);
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    private void setCoo(cooperateHolder holder, int position, BitmapUtils bitmapUtils) {
        // The pic value is stored in the image view's tag, and then BitmapUtils loads that image
        // into the view.
        holder.pic.setTag(been.get(position).pic);
        bitmapUtils.display(holder.pic, been.get(position).pic);
    }


    /**
     * Holder for type 0 rows: text fields for the remark, counts and date, plus the picture and
     * the like icon.
     */
    class boutiqueHolder {
        TextView content;
        TextView share;
        TextView like;
        TextView time;
        ImageView Pic;
        ImageView likes;
    }

}
