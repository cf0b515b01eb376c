/*
 * Builds the rows of the levels list: each row is inflated from level_item and shows the level's
 * threshold with a "%" suffix. Under the threshold, one row per recipient is built in code, with a
 * contact photo, name, number and an active checkbox that saves itself on each toggle. The row's
 * close control reports its position to the LevelCallback. getView stores the current row's
 * container and views in fields that addRecipientRow then appends to, so recipient rows can only
 * be added while getView is building that row. loadContactPhoto is static and is also used by
 * NotificationAdapter.
 */
package com.galteto.app.battery.adapters;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galteto.app.battery.LevelCallback;
import com.galteto.app.battery.R;
import com.galteto.app.battery.model.NotificationLevel;
import com.galteto.app.battery.model.Recipient;
import com.pkmmte.view.CircularImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LevelAdapter extends ArrayAdapter<NotificationLevel> {
    private final Context context;
    private List<NotificationLevel> levels;
    private List<Recipient> recipients;
    /**
     * Container of the row that getView is building right now; addRecipientRow stacks each
     * recipient row inside it, so it only points at the right row during that getView call.
     */
    private RelativeLayout itemFront;
    /**
     * Receives the close-control taps; it has to be set through setListener before any row is
     * tapped, as LevelsListFragment does right after building the adapter.
     */
    LevelCallback listener;

    private TextView closeButton;
    private TextView thresholdText;

    public LevelAdapter(Context context, List<NotificationLevel> levels) {
        super(context, R.layout.level_item, levels);
        this.context = context;
        this.levels = levels;
    }

    /**
     * Builds a 72dp-high row: a 42dp round photo inset 16dp from the top left, name and number
     * text padded 72dp from the left so they clear the photo, and a checkbox centred on the right
     * edge.
     */
    private void addRecipientRow(final Recipient recipient){
        RelativeLayout item = new RelativeLayout(context);
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(72));
        // Each row sits below the last view of itemFront: the threshold or the previous row.
        itemParams.addRule(RelativeLayout.BELOW, itemFront.getChildAt(itemFront.getChildCount() - 1).getId());
        item.setLayoutParams(itemParams);
        // The row needs a unique id because the next recipient row anchors its BELOW rule to the
        // last child of itemFront, which will be this row.
        item.setId(View.generateViewId());


        CircularImageView imageView = new CircularImageView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dpToPx(42), dpToPx(42));
        lp.setMargins(dpToPx(16), dpToPx(16), 0, 0);
        imageView.setLayoutParams(lp);

        imageView.setImageDrawable(loadContactPhoto(recipient.contactId, context));
        imageView.setBorderColor(context.getResources().getColor(R.color.divider));
        imageView.setBorderWidth(10);

        item.addView(imageView);

        TextView view = new TextView(context);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setPadding(dpToPx(72), dpToPx(15), dpToPx(16), 0);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(context.getResources().getColor(R.color.primary_text));

        view.setText(recipient.name );
        // This id only has to be unique among this row's children, because the number view's BELOW
        // rule is resolved inside the same RelativeLayout.
        view.setId(1);
        item.addView(view);

        TextView msisdnView = new TextView(context);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, view.getId());
        msisdnView.setLayoutParams(lp);
        msisdnView.setPadding(dpToPx(72), 0, dpToPx(16), dpToPx(20));
        msisdnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        msisdnView.setTextColor(context.getResources().getColor(R.color.secondary_text));
        msisdnView.setText(recipient.msisdn);
        item.addView(msisdnView);

        CheckBox checkBox = new CheckBox(context);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        checkBox.setLayoutParams(lp);

        checkBox.setPadding(0, 0, dpToPx(16), 0);
        // The stored state is set before the listener is attached, so filling the row does not
        // trigger a save.
        checkBox.setChecked(recipient.isActive);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle updates the model and writes it to the database at once; no later
                // save step is needed.
                recipient.isActive = b;
                recipient.save();
            }
        });

        item.addView(checkBox);

        itemFront.addView(item);

    }

    /**
     * Returns true only when the whole string parses as a long, e.g. "123" or "-5"; "12a", an
     * empty string and null all fail the parse and return false.
     */
    public static boolean isNumeric(String str)
    {
        try
        {
            Long.parseLong(str);
        }
        catch(Exception e)
        {
            return false;
        }
        return true;
    }

    /**
     * A non-numeric id gets the no_photo drawable straight away. Otherwise the contact URI is
     * built from the id and the photo stream is opened. If the contact has no photo the stream is
     * null and no_photo is used; otherwise the stream is decoded into a bitmap. An IOException
     * from closing the stream is printed, and photo is returned as already assigned.
     */
    public static Drawable loadContactPhoto(String contactId, Context context) {

        if(!isNumeric(contactId)){
            return context.getResources().getDrawable(R.drawable.no_photo);
        }

        // Parsing the id here cannot fail, because isNumeric has just accepted the same string.
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(contactId));
        InputStream inputStream = null;
        Drawable photo = null;

        try {
            inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
                    context.getContentResolver(), contactUri);
            photo =  inputStream != null ? new BitmapDrawable(
                    context.getResources(), BitmapFactory.decodeStream(inputStream))
                    : context.getResources().getDrawable(R.drawable.no_photo);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return photo;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 72dp at density 2.0 gives
     * 144.5, then 144; 42dp at density 1.5 gives 63.5, then 63.
     */
    public int dpToPx(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    public void setListener(LevelCallback listener) {
        this.listener = listener;
    }


    /**
     * A fresh row is inflated on every call and convertView is not used, so item_front starts with
     * only its layout's own views before the recipient rows are added.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rowView = inflater.inflate(R.layout.level_item, parent, false);
        itemFront = rowView.findViewById(R.id.item_front);
        closeButton = rowView.findViewById(R.id.close);
        thresholdText = rowView.findViewById(R.id.threshold);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured position is an index into levels; LevelsListFragment uses it to
                // pick the level to delete.
                listener.onLevelChanged(position);
            }
        });

        NotificationLevel level = levels.get(position);
        recipients = level.getRecipients();


        thresholdText.setText(level.threshold + "%");
        thresholdText.setTextColor(context.getResources().getColor(R.color.primary_text));
        thresholdText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        thresholdText.setBackgroundColor(context.getResources().getColor(R.color.primary));

        // Recipients are appended in list order, and each new row anchors below the one added
        // before it.
        for(int i = 0; i < recipients.size(); i++){
            addRecipientRow(recipients.get(i));
        }

        return rowView;
    }

}
