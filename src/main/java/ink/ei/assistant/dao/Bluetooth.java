/*
 * Describes a saved Bluetooth device with its id, name, address, last-use time and flags. It is
 * stored through LitePal and passed between components as a Parcelable. Equality and hashing use
 * only name and address, and the natural order puts the most recently used device first.
 */
package ink.ei.assistant.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import org.litepal.crud.LitePalSupport;

public class Bluetooth extends LitePalSupport implements Parcelable, Comparable<Bluetooth> {
    private String bid;
    private String name;
    private String address;
    private int lastUseTime;
    private int autoRun;
    private boolean autoWork;
    private int belongCompany;

    public Bluetooth() {
    }

    public Bluetooth(String bid, String name, String address, int lastUseTime) {
        this.bid = bid;
        this.name = name;
        this.address = address;
        this.lastUseTime = lastUseTime;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * must change both, or values shift into the wrong members.
     */
    protected Bluetooth(Parcel in) {
        bid = in.readString();
        name = in.readString();
        address = in.readString();
        lastUseTime = in.readInt();
        autoRun = in.readInt();
        // The boolean travels as an int, 1 for true and 0 for false, matching writeToParcel.
        autoWork = in.readInt() != 0;
        belongCompany = in.readInt();
    }

    public static final Creator<Bluetooth> CREATOR = new Creator<Bluetooth>() {
        @Override
        public Bluetooth createFromParcel(Parcel in) {
            return new Bluetooth(in);
        }

        @Override
        public Bluetooth[] newArray(int size) {
            return new Bluetooth[size];
        }
    };

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(int lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public int getAutoRun() {
        return autoRun;
    }

    public void setAutoRun(int autoRun) {
        this.autoRun = autoRun;
    }

    public boolean isAutoWork() {
        return autoWork;
    }

    public void setAutoWork(boolean autoWork) {
        this.autoWork = autoWork;
    }

    public int getBelongCompany() {
        return belongCompany;
    }

    public void setBelongCompany(int belongCompany) {
        this.belongCompany = belongCompany;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(bid);
        parcel.writeString(name);
        parcel.writeString(address);
        parcel.writeInt(lastUseTime);
        parcel.writeInt(autoRun);
        parcel.writeInt(autoWork ? 1 : 0);
        parcel.writeInt(belongCompany);
    }

    /**
     * Two records with the same name and address are equal even when bid, lastUseTime or the flags
     * differ, so sets and list lookups treat them as one device.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Bluetooth)) return false;
        Bluetooth bluetooth = (Bluetooth) o;
        return Objects.equals(getName(), bluetooth.getName())
                && Objects.equals(getAddress(), bluetooth.getAddress());
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, as the hashCode contract requires.
        return Objects.hash(getName(), getAddress());
    }

    @Override
    public int compareTo(Bluetooth o) {
        // Descending by lastUseTime: with this at 5 and o at 9 the result is 4, so this sorts
        // after o and the larger time comes first.
        return o.getLastUseTime() - lastUseTime;
    }
}
