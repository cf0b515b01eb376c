/*
 * Shows sent messages in a list, one recycled row per SentMessage, with the message text, "number
 * (recipient)", the formatted send time and the contact photo. Rows are reused through a
 * ViewHolder kept in each view's tag, so the findViewById lookups run only when a new view is
 * inflated. Photos come from LevelAdapter.loadContactPhoto, which falls back to a placeholder for
 * non-numeric contact ids.
 */
package com.galteto.app.battery.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galteto.app.battery.R;
import com.galteto.app.battery.model.SentMessage;

import java.text.SimpleDateFormat;
import java.util.List;

public class NotificationAdapter extends ArrayAdapter<SentMessage> {
    private final Activity activity;
    private final List<SentMessage> notifications;
    /**
     * Formats as year.month.day, the literal word "at", then 24-hour hours:minutes:seconds.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss");

    public NotificationAdapter(Activity activity, List<SentMessage> notifications) {
        super(activity, R.layout.fragment_notification_list_item, notifications);
        this.activity = activity;
        this.notifications = notifications;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Create inflater
        LayoutInflater inflater = activity.getLayoutInflater();

        // Create ViewHolder
        ViewHolder viewHolder;
        // A null view means no recycled row is available; otherwise the holder stored in the tag
        // on first inflation is reused.
        if (view == null) {

            // Setup new inflated view using inflater.
            // Optimize by using ViewHolder pattern.
            view = inflater.inflate(R.layout.fragment_notification_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.labelView = view.findViewById(R.id.textViewLabel);
            viewHolder.displayNameView = view.findViewById(R.id.textViewDisplayName);
            viewHolder.timeView = view.findViewById(R.id.textViewTime);
            viewHolder.imageView = view.findViewById(R.id.imageView);
            view.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder)view.getTag();
        }

        // Fill the row with the message data.
        viewHolder.labelView.setText(notifications.get(position).message);
        // Joins the number with the recipient name in parentheses, e.g. a msisdn of "555" and a
        // recipient of "Ann" show as "555 (Ann)".
        viewHolder.displayNameView.setText(notifications.get(position).msisdn + " (" + notifications.get(position).recipient + ")");
        viewHolder.timeView.setText(dateFormat.format(notifications.get(position).sentTime));
        // The photo is looked up again each time a row is bound, including when a recycled row is
        // rebound.
        viewHolder.imageView.setImageDrawable(LevelAdapter.loadContactPhoto(notifications.get(position).contactId, activity));

        return view;
    }

    static class ViewHolder{
        protected TextView labelView;
        protected TextView displayNameView;
        protected TextView timeView;
        protected ImageView imageView;
    }
}
