/*
 * Lists check-in records as rows that show an avatar, a nickname and a reward line, and opens
 * PersonalMainPageActivity for the tapped person. Rows read their records through getItem from the
 * base adapter's data. CheckinRecord builds itself from a JSON object and travels between
 * components as a Parcelable.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.minehome.activity.PersonalMainPageActivity;

import java.util.List;

import org.json.JSONObject;

public class CheckinRecordListAdapter extends BaseImageAdapter {

    private Context mContext;

    /**
     * Keeps its own context reference for image loading, string formatting and starting
     * activities.
     */
    public CheckinRecordListAdapter(Context context,List<CheckinRecord> data) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The first bind inflates the row and caches its three views in a ViewHolder; reused rows
        // fetch the holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_checkrecord_list, null);
            holder = new ViewHolder();
            holder.iv_recorder = (ImageView) convertView.findViewById(R.id.iv_recorder);
            holder.tv_recorderName = (TextView) convertView.findViewById(R.id.tv_recorderName);
            holder.tv_recorder_desc = (TextView) convertView.findViewById(R.id.tv_recorder_desc);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem's result is cast to CheckinRecord, so the base data must hold only those. A null
        // record leaves the reused row with its previous content and click listener.
        CheckinRecord record = (CheckinRecord) getItem(position);
        if(record != null){
            GlideHelper.displayImageFromUrl(mContext, record.getAvatar(), holder.iv_recorder, R.drawable.ic_light_app_default_icon);
            holder.tv_recorderName.setText(record.getNick());
            // The reward text is the format argument of check_in_reward, so that string resource
            // needs a matching placeholder.
            String desc = mContext.getString(R.string.check_in_reward, record.getDesc());
            holder.tv_recorder_desc.setText(desc);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is sent as an int extra under extra_id; an empty or non-numeric id
                    // makes Integer.valueOf throw NumberFormatException on tap.
                    String mid = record.getId();
                    Intent intent = new Intent(mContext, PersonalMainPageActivity.class);
                    intent.putExtra("extra_id", Integer.valueOf(mid).intValue());
                    mContext.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    static public class ViewHolder {
        public ImageView iv_recorder;
        public TextView tv_recorderName;
        public TextView tv_recorder_desc;
    }

    /**
     * Value object for one check-in; the id stays a string and is converted to a number only when
     * a row is tapped.
     */
    public static class CheckinRecord implements Parcelable{
        private String id;
        private String nick;
        private String avatar;
        private String desc;

        public void setId(String id) {
            this.id = id;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getNick() {
            return nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDesc() {
            return desc;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns null for a null object. optString turns missing keys into empty strings, and the
         * JSON reward field fills desc.
         */
        public static CheckinRecord getRecordFromJsonObj(JSONObject obj){
            if(obj == null) return  null;

            CheckinRecord record = new CheckinRecord();
            record.setId(obj.optString("id"));
            record.setNick(obj.optString("nick"));
            record.setAvatar(obj.optString("avatar"));
            record.setDesc(obj.optString("reward"));

            return record;
        }

        /**
         * No file descriptors are written, so the flags are zero.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(id);
            parcel.writeString(nick);
            parcel.writeString(avatar);
            parcel.writeString(desc);
        }

        public static final Creator<CheckinRecord> CREATOR = new Creator<CheckinRecord>() {
            @Override
            public CheckinRecord createFromParcel(Parcel in) {
                // Reads the four strings in the order writeToParcel wrote them: id, nick, avatar,
                // desc.
                CheckinRecord record = new CheckinRecord();
                record.id = in.readString();
                record.nick = in.readString();
                record.avatar = in.readString();
                record.desc = in.readString();
                return record;
            }

            @Override
            public CheckinRecord[] newArray(int size) {
                return new CheckinRecord[size];
            }
        };

    }

}
