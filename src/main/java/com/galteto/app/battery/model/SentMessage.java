/*
 * Defines the sent_messages table: the message text, recipient name, number, contact id and send
 * time. The list of sent messages sorts on the send time, newest first.
 */
package com.galteto.app.battery.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = "sent_messages")
public class SentMessage extends Model{

    @Column(index = true, name = "message")
    public String message;

    @Column(index = true, name = "recipient")
    public String recipient;

    @Column(index = true, name = "msisdn")
    public String msisdn;

    @Column(index = true, name = "contact_id")
    public String contactId;

    @Column(index = true, name = "sent_time")
    public Date sentTime;

    /**
     * Every new instance is stamped with the current time at construction, so sentTime is the
     * creation time unless it is set again before saving.
     */
    public SentMessage(){
        this.sentTime = new Date();
    }

    @Override
    public String toString() {
        return "SentMessage{" +
                "message='" + message + '\'' +
                ", recipient='" + recipient + '\'' +
                ", msisdn='" + msisdn + '\'' +
                ", contactId='" + contactId + '\'' +
                ", sentTime=" + sentTime +
                '}';
    }
}
