/*
 * Loads every SentMessage newest first, ordered by the sent_time column, and shows the list
 * through NotificationAdapter once the view exists. The view field is bound with ButterKnife in
 * onCreateView, before onViewCreated uses it to set the adapter.
 */
package com.galteto.app.battery.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.galteto.app.battery.R;
import com.galteto.app.battery.adapters.NotificationAdapter;
import com.galteto.app.battery.model.SentMessage;

import java.util.List;

/**
 * notifications is queried in onAttach and handed to the adapter in onViewCreated, so onAttach
 * must run first. Messages saved later appear only after the query runs again.
 */
public class ListNootificationsFragment extends Fragment {
    private List<SentMessage> notifications;

    @BindView(R.id.listViewNotifications)
    ListView listViewNotifications;

    private List<SentMessage> loadNotifications() {
       // Orders by the sent_time column of SentMessage, newest first, so the most recent message
       // is at the top.
       return new Select().from(SentMessage.class).orderBy("sent_time DESC").execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The query runs once per attach, so the list reflects the table as it was at that moment.
        notifications = loadNotifications();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification_list, container, false);
        ButterKnife.bind(this, view);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter gets the same list instance that the query returned; nothing here adds to it
        // later.
        listViewNotifications.setAdapter(new NotificationAdapter(getActivity(), notifications));
    }


}
