/*
 * Defines the recipients table: a contact's name, number, contact id and active flag, plus a
 * reference to the owning level. That reference is stored in the level column, which deletes and
 * getRecipients query by.
 */
package com.galteto.app.battery.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "recipients")
public class Recipient extends Model {

    /**
     * Kept public and without arguments so the ORM can create instances when it loads rows.
     */
    public Recipient(){

    }

    @Column(index = true, name = "name")
    public String name;

    @Column(index = true, name = "msisdn")
    public String msisdn;

    @Column(index = true, name = "contactId")
    public String contactId;

    @Column(index = true, name = "level")
    public NotificationLevel level;

    @Column(index = true, name = "is_active")
    public boolean isActive;

    /**
     * Reads level.getId(), so level must be set before this is called.
     */
    @Override
    public String toString() {
        return "Recipient{" +
                "name='" + name + '\'' +
                ", msisdn='" + msisdn + '\'' +
                ", contactId='" + contactId + '\'' +
                ", level='" + level.getId() + '\'' +
                '}';
    }
}
