package com.zenrafen.live.cake.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.zenrafen.live.cake.model.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

public class ContactsUtil {
    private static String sentSmsAction = "SENT_SMS_ACTION";


    public static List<ContactBean> getContacts(Context context) {
        List<ContactBean> list = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(
                ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if(phoneCursor != null && phoneCursor.moveToFirst()) {
            int indexId = phoneCursor.getColumnIndex(ContactsContract.Contacts._ID);
            int displayNam = phoneCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            do {
                //得到手机号码
                String phoneNumber = "";
                //判断是否有电话号码，0代表没有电话号码
                int phoneCount = phoneCursor.getInt(phoneCursor
                        .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                if (phoneCount > 0) {
                    ContactBean contactBean = new ContactBean();
                    //取出联系人名字
                    String name = phoneCursor.getString(displayNam);
                    contactBean.setDisplayName(name);
                    //取出联系人id
                    String contactid = phoneCursor.getString(indexId);
                    contactBean.setContactId(contactid);
                    /**
                     * 根据ContactId去获取所有电话号码
                     */
                    Cursor infoCursor = resolver.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + "=" + contactid, null, null);
                    if (infoCursor != null && infoCursor.moveToFirst()) {
                        int phoneNum = infoCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        do {
                            //取得电话号码(可能存在多个号码)
                            phoneNumber = infoCursor.getString(phoneNum);
                            contactBean.addPhoneNum(phoneNumber);
                        } while (infoCursor.moveToNext());

                    }
                    list.add(contactBean);
                }
            } while (phoneCursor.moveToNext());
        } else {
            Mlog.log("cursor有问题");
        }

        return list;
    }

    //获取分好组的手机通讯 每组100系
    public static List<List<ContactBean>> getContactGroups(Context context) {

        List<ContactBean> contactList = ContactsUtil.getContacts(context);
        List<List<ContactBean>> childGroup = new ArrayList<>();
        int step = 100;
        int contactSize = contactList.size();
        int childGroupSize = contactSize/step + (contactSize%step > 0? 1: 0);

        for (int i = 0; i < childGroupSize; i++) {
            List<ContactBean> partList= new ArrayList<>();
            int indexNum=i*step;
            if(i == childGroupSize-1) {
                indexNum = contactSize;
            } else {
                indexNum = indexNum + step;
            }
            for(int j =i*step;j<indexNum;j++){
                partList.add(contactList.get(j));
            }
            childGroup.add(partList);
        }
        return childGroup;
    }
}
