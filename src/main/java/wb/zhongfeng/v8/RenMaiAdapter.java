/*
 * Binds a list of contact entries to ListView rows, each row showing job, note, nickname and a
 * head image, plus two image buttons that hand the entry's phone number to the system messaging
 * app or start a call. getView inflates item_renmai only when no recycled row is passed in and
 * caches the row's child views in a ViewHolder kept as the view's tag. Every call then refills
 * those views from the entry at the given position. The click handlers are inner classes that
 * start activities through the adapter's context.
 */
package wb.zhongfeng.v8;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wb.zhongfeng.v8.entity.RenmaiEntity;
import wb.zhongfeng.v8.util.BitmapUtil;

/** 
 * 人脉adapter
 */
public class RenMaiAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Stored as given, not copied, so the count and rows follow whatever the caller's list holds
     * when the ListView next asks.
     */
    private ArrayList<RenmaiEntity> renmais;

    public RenMaiAdapter(Context context, ArrayList<RenmaiEntity> renmais) {
        this.context = context;
        this.renmais = renmais;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return renmais.size();
    }

    @Override
    public Object getItem(int position) {
        return renmais.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root's layout parameters from item_renmai are
            // not resolved against the ListView.
            convertView = inflater.inflate(R.layout.item_renmai, null);
            holder.head = (ImageView) convertView.findViewById(R.id.image_head);
            holder.sms = (ImageView) convertView.findViewById(R.id.btn_sms);
            holder.telPhone = (ImageView) convertView
                    .findViewById(R.id.btn_telPhone);
            holder.job = (TextView) convertView.findViewById(R.id.edit_job);
            holder.note = (TextView) convertView.findViewById(R.id.edit_note);
            holder.nickName = (TextView) convertView
                    .findViewById(R.id.edit_nickName);

            // Keeping the holder as the tag lets the else branch skip the findViewById lookups
            // when the ListView hands back a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RenmaiEntity renmai = renmais.get(position);

        holder.job.setText(renmai.getJob());
        holder.note.setText(renmai.getNote());
        holder.nickName.setText(renmai.getNickname());
        // New listeners are made on every bind, so a recycled row acts on the phone of the entry
        // it now shows and not the one it was first built for.
        holder.sms.setOnClickListener(new SendSms(renmai.getPhone()));
        holder.telPhone.setOnClickListener(new TelPhone(renmai.getPhone()));
        BitmapUtil.loadImage(renmai.getHead(), holder.head);

        return convertView;
    }

    class ViewHolder {
        ImageView head;
        ImageView sms;
        ImageView telPhone;
        TextView job;
        TextView note;
        TextView nickName;
    }

    /**
     * 发送短信实现
     */
    class SendSms implements View.OnClickListener {
        String phone;

        public SendSms(String phone) {
            this.phone = phone;
        }

        @Override
        public void onClick(View v) {
            // For a phone of 12345 this builds smsto:12345, which ACTION_SENDTO opens in a
            // messaging app with the recipient filled in and nothing sent yet.
            Uri sendTo = Uri.parse("smsto:" + phone);
            Intent intent = new Intent(Intent.ACTION_SENDTO, sendTo);
            context.startActivity(intent);
        }

    }

    /**
     * 打电话实现
     */
    class TelPhone implements View.OnClickListener {
        String phone;

        public TelPhone(String phone) {
            this.phone = phone;
        }

        @Override
        public void onClick(View v) {
            Uri telTo = Uri.parse("tel:" + phone);
            // ACTION_CALL places the call directly instead of only showing the dialer, and Android
            // requires the CALL_PHONE permission for it.
            Intent intent = new Intent(Intent.ACTION_CALL, telTo);
            context.startActivity(intent);
        }

    }
}
