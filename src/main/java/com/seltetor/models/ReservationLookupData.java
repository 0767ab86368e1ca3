package com.seltetor.models;

import com.seltetor.sdk.BaseVO;

/**
 * The guest's reservation as last looked up, kept by Utils.
 */
public class ReservationLookupData extends BaseVO {

    private String confirmationNumber;
    private String lastName;
    private String email;
    private String phone;
    /**
     * Where the validation code goes: 0 = email, 1 = Sms.
     */
    private int digitalKeyValidationType;

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * On the confirmation screen, any value other than 0 reads as Sms.
     */
    public int getDigitalKeyValidationType() {
        return digitalKeyValidationType;
    }

    /**
     * Set by the validation screen to the channel it used; the confirmation screen reads it to say
     * where the code went.
     */
    public void setDigitalKeyValidationType(int digitalKeyValidationType) {
        this.digitalKeyValidationType = digitalKeyValidationType;
    }
}
