package com.zenrafen.live.cake.model.bean;

import java.util.ArrayList;
import java.util.List;

public class ContactBean {
    private String contactId;
    private String displayName;
    private boolean checked;
    private boolean invited;
    private List<String> phoneNums = new ArrayList<>();

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public void addPhoneNum(String phoneNum) {
        phoneNums.add(phoneNum);
    }
}
