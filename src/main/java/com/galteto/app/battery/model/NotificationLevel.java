/*
 * Defines the notification_levels table: a threshold, a low-battery message, a charging flag and
 * message, and an active flag. Recipients link to a level through their level column, and
 * getRecipients reads them through that column.
 */
package com.galteto.app.battery.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

@Table(name = "notification_levels")
public class NotificationLevel extends Model {
    /**
     * Stored as text; LevelAdapter shows it with a "%" appended.
     */
    @Column(index = true, name = "threshold")
    public String threshold;

    // Low battery message text
    @Column(index = true, name = "messageLow")
    public String messageLow;

    // Is charging message
    @Column(index = true, name = "is_charging")
    public boolean isCharging;

    // Charging message
    @Column(index = true, name = "messageCharging")
    public String messageCharging;

    // Is active
    @Column(index = true, name = "is_active")
    public boolean isActive;

    /**
     * Returns the Recipient rows whose level column refers to this level's id; it is empty for a
     * level with no recipients.
     */
    public List<Recipient> getRecipients() {
        return getMany(Recipient.class, "level");
    }


    @Override
    public String toString() {
        return "Level{" +
                "ID='" + getId() + "'" +
                "threshold='" + threshold + '\'' +
                ", messageLow='" + messageLow + '\'' +
                ", isCharging='" + isCharging + '\'' +
                ", messageCharging='" + messageCharging + '\'' +
                ", isActive='" + isActive + "" +
                '}';
    }
}
