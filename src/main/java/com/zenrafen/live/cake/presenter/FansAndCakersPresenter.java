package com.zenrafen.live.cake.presenter;

import com.zenrafen.live.cake.api.FansAndCakersApiService;
import com.zenrafen.live.cake.api.ServiceGenerator;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.model.bean.FansAndCakersBean;
import com.zenrafen.live.cake.module.everyone.view.ChatHistoryView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Rankings: streamers are the top receivers (fans), givers the top senders (cakers), and videos
 * the top posters, per hour, day or all time. Only a non-empty list reaches the view.
 */
public class FansAndCakersPresenter extends CommonPresenter {

    interface HourlyRankingApi {
        @FormUrlEncoded
        @POST("topfans_1h")
        Call<ArrayList<FansAndCakersBean>> getTopFans_1h(@Field("username") String username, @Field("hs2") String hs2);
    }

    ChatHistoryView view;
    FansAndCakersApiService rankingApi = ServiceGenerator.createService(FansAndCakersApiService.class);
    HourlyRankingApi hourlyApi = ServiceGenerator.createService(HourlyRankingApi.class);

    public FansAndCakersPresenter(ChatHistoryView view) {
        super();
        this.view = view;
    }

    public void loadHourlyStreamerRanking(String username) {
        hourlyApi.getTopFans_1h(username, App.hs2Token).enqueue(new RankingCallback());
    }

    public void loadDailyStreamerRanking(String username) {
        rankingApi.getTopFans_24h(username, App.hs2Token).enqueue(new RankingCallback());
    }

    public void loadDailyGiverRanking(String username) {
        rankingApi.getTopCakers_24h(username, App.hs2Token).enqueue(new RankingCallback());
    }

    public void loadDailyVideoRanking(String username) {
        rankingApi.getTopVideos_24h(username, App.hs2Token).enqueue(new RankingCallback());
    }

    public void loadAllTimeStreamerRanking(String username) {
        rankingApi.getTopFans(username, App.hs2Token).enqueue(new RankingCallback());
    }

    public void loadAllTimeGiverRanking(String username) {
        rankingApi.getTopCakers(username, App.hs2Token).enqueue(new RankingCallback());
    }

    public void loadAllTimeVideoRanking(String username) {
        rankingApi.getTopVideos(username, App.hs2Token).enqueue(new RankingCallback());
    }

    private class RankingCallback implements Callback {
        @Override
        public void onResponse(Call call, Response response) {
            ArrayList list = (ArrayList) response.body();
            if (!destroyed && list != null && list.size() > 0) {
                view.showRankings(list);
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            t.printStackTrace();
        }
    }
}
