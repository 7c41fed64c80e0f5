package me.adore.matchmaker.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The current user's invitation code with its expiry, reward terms, QR image and share texts.
 * Passed to CodeGeneratedActivity as the Parcelable extra "qc".
 */
public class InvitationCode implements Parcelable {
    private int code;
    /**
     * Milliseconds since the epoch.
     */
    private long expirationTime;
    /**
     * Days of membership the invited user gets.
     */
    private int sendMemberDay;
    /**
     * Reward in yuan for each invited user.
     */
    private int cash;
    /**
     * URL of the QR code image.
     */
    private String qrCode;
    private String shareUrl;
    private String smsContent;

    protected InvitationCode(Parcel in) {
        code = in.readInt();
        expirationTime = in.readLong();
        sendMemberDay = in.readInt();
        cash = in.readInt();
        qrCode = in.readString();
        shareUrl = in.readString();
        smsContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeLong(expirationTime);
        dest.writeInt(sendMemberDay);
        dest.writeInt(cash);
        dest.writeString(qrCode);
        dest.writeString(shareUrl);
        dest.writeString(smsContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InvitationCode> CREATOR = new Creator<InvitationCode>() {
        @Override
        public InvitationCode createFromParcel(Parcel in) {
            return new InvitationCode(in);
        }

        @Override
        public InvitationCode[] newArray(int size) {
            return new InvitationCode[size];
        }
    };

    public int getCode() {
        return code;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public int getSendMemberDay() {
        return sendMemberDay;
    }

    public int getCash() {
        return cash;
    }

    public String getQRCode() {
        return qrCode;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSmsContent() {
        return smsContent;
    }
}
