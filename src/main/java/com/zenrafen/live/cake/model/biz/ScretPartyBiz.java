/*
 * Declares two lookups with the same signature, each taking a conferenceId and emitting an
 * ArrayList of OnlineUser2Bean.
 */
package com.zenrafen.live.cake.model.biz;

import com.zenrafen.live.cake.model.bean.OnlineUser2Bean;

import java.util.ArrayList;

import rx.Observable;

public interface ScretPartyBiz {
    Observable<ArrayList<OnlineUser2Bean>> getSecretPartyGuests(String conferenceId);

    public Observable<ArrayList<OnlineUser2Bean>> getSecretPartyUsers(String conferenceId);

}
