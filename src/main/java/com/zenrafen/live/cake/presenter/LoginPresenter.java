/*
 * Handles sign-in for the login screen: an update check, username/password login, Facebook login
 * and completing a registration. The username and Facebook logins build a parameter map around a
 * fresh random channel id, while registration gets its map and expected var1 from the caller. All
 * three paths accept a reply only when success is 1, the returned var1 matches the expected value,
 * and the returned username matches case-insensitively. On acceptance they store the user through
 * LocalUserInfo, derive App.hs2Token and call view.onLoginSuccess; otherwise they show an error.
 * The Facebook path first goes through the SDK and then ends in loginFacebookUser.
 */
package com.zenrafen.live.cake.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.api.LoginApiService;
import com.zenrafen.live.cake.common.App;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.AlertDialogUtil;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.model.bean.UpdateBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.model.biz.LoginBiz;
import com.zenrafen.live.cake.model.biz.impl.ILoginBiz;
import com.zenrafen.live.cake.module.login.view.LoginView;
import com.zenrafen.live.cake.utils.MD5Help;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.ParamUtil;
import com.zenrafen.live.cake.utils.UrlUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LoginPresenter extends CommonPresenter{

    LoginView view;
    LoginBiz loginBiz;
    Context context;
    LoadingDialog loadingDialog;

    Activity activity;
    /**
     * The context is cast both to LoginView and to Activity, so it must be an Activity that
     * implements LoginView. It also supplies strings and hosts the dialogs.
     */
    public LoginPresenter(Context context) {
        loginBiz = new ILoginBiz();
        view = (LoginView) context;
        activity = (Activity) context;
        loadingDialog = new LoadingDialog(context);
        this.context = context;
    }

    /**
     * Asks the server whether this app version needs updating, sending the version, the platform
     * and the install uuid. A usable reply passes its update flag and url to view.showUpdate. An
     * empty body, an exception in the callback and a network failure each report showUpdate(0,
     * "").
     */
    public void checkUpdate(){
        //check update
        String uuid= ParamUtil.getInstallUuid();
        Call<UpdateBean> call =null;
        try {
            // A Retrofit instance with a Gson converter is built on each call, instead of going
            // through loginBiz.
            Retrofit retrofitS=new Retrofit.Builder().baseUrl(UrlUtil.serverUrl("https://www.service.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            LoginApiService service=retrofitS.create(LoginApiService.class);
            call=service.isUpdate(ParamUtil.appVersion,ParamUtil.platform,uuid);
        } catch (Exception e) {
            e.printStackTrace();
            view.showUpdate(0,"");
        }
        call.enqueue(new Callback<UpdateBean>() {
            @Override
            public void onResponse(Call<UpdateBean> call, Response<UpdateBean> response) {
                try {
                    UpdateBean updateBean=response.body();
                    if(updateBean!=null){
                        view.showUpdate(updateBean.getUpdate(),updateBean.getUrl());
                    }else{
                        view.showUpdate(0,"");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showUpdate(0,"");
                }
            }

            @Override
            public void onFailure(Call<UpdateBean> call, Throwable t) {
                view.showUpdate(0,"");
            }
        });
    }

    /**
     * 帐号登录
     */
    public void loginByUsername(final String account, final String password){
        loadingDialog.show();
        final Map<String,String> param=new HashMap();
        String uuid = ParamUtil.getInstallUuid();
        // A new channel id for each attempt. It is sent raw as var1 and also handed to
        // ParamUtil.setChannelId.
        String channelId=ParamUtil.generateRandomCode();
        ParamUtil.setChannelId(channelId);
        // Expected echo: the reply's var1 must equal the MD5 of the channel id followed by the
        // install uuid.
        String var1 = MD5Help.md5((channelId+uuid));
        String deviceId=ParamUtil.getDeviceId();
        String var2=MD5Help.md5((channelId+account));
        param.put("usertype", "1");
        param.put("username", account);
        param.put("username", account);
        param.put("password",password);
        param.put("deviceIdfa", deviceId);
        param.put("deviceUuid", deviceId);
        param.put("version", ParamUtil.appVersion);
        // Sends the version name with the dots removed, so 2.0.0 becomes 200.
        param.put("versionName", "2.0.0".replace(".", ""));
        param.put("uuid", uuid);
        param.put("platform", ParamUtil.platform);
        param.put("var1", channelId);
        param.put("var2", var2);
        loadingDialog.show();
        loginBiz.loginWithCredentials(param).enqueue(new Callback<UserLoginBean>() {
            @Override
            public void onResponse(Call<UserLoginBean> call, Response<UserLoginBean> response) {
                UserLoginBean userBean = response.body();
                if(userBean != null) {
                    Mlog.log("userBean" +userBean.toString());
                    int success = userBean.getSuccess();
                    // All three checks must pass. A reply with success 1 but a different var1 or
                    // username falls to the generic Login error branch, not to the success 0
                    // branch.
                    if (success == 1&&userBean.getVar1().equals(var1)&&account.toLowerCase().equals(userBean.getUsername().toLowerCase())) {
                        LocalUserInfo.saveUserInfo(userBean);
                        LocalUserInfo.saveAccount(account,password);
                        // hs2Token is the MD5 of the invite code, an underscore and the username.
                        // It is kept in App and also saved through LocalUserInfo under the key
                        // app_hs2.
                        App.hs2Token = MD5Help.md5(userBean.getInvite_code()+"_"+userBean.getUsername());
                        LocalUserInfo.saveString("app_hs2",App.hs2Token);
                        view.onLoginSuccess(userBean);
                    }else if(success == 0){
                        if(!TextUtils.isEmpty(userBean.getMessage())) {
                            view.showError(userBean.getMessage());
                        }else{
                            view.showError(context.getString(R.string.mt_network_failed));
                        }
                    }else {
                        view.showError("Login error!");
                    }
                } else {
                    view.showError(context.getString(R.string.mt_network_failed));
                }
                // Reached on every onResponse path, so the dialog closes whatever the outcome.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UserLoginBean> call, Throwable t) {
                t.printStackTrace();
                view.showError(context.getString(R.string.mt_network_failed));
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Facebook授权登录
     */
    public void loginWithFacebook(final CallbackManager callbackManager){
        //清除掉之前的信息
        LoginManager.getInstance().logOut();
        // Starts the SDK login asking for profile and email. The result arrives later through
        // callbackManager, so the host must forward its activity results to it for the callback
        // below to fire.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile","email"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Mlog.log("facebook登录成功:"+loginResult.getAccessToken());
                // After the SDK login succeeds, a Graph me request fetches the fields set below
                // and passes the JSON to loginFacebookUser for the server login.
                GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                            Mlog.log("object:"+object.toString());
                            loginFacebookUser(object);
                    }
                });
                Bundle parameters = new Bundle();
                // Requests a 400x400 picture, so that picture.data.url can be read later. Birthday
                // is not among these fields.
                parameters.putString("fields", "name,gender,picture.width(400).height(400),email");
                graphRequest.setParameters(parameters);
                graphRequest.executeAsync();
            }

            @Override
            public void onCancel() {
                Mlog.log("cancel");
                AlertDialogUtil.showCustomMessage(context, "Login failed,try again!", context.getResources().getString(R.string.lang_confirm));
                // Logging out on both cancel and error clears the unfinished SDK session before
                // the next try.
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onError(FacebookException e) {
                view.showError("Login failed,try again!");
                LoginManager.getInstance().logOut();
            }
        });


    }

    /**
     * facebook登录
     */
    public void loginFacebookUser(JSONObject facebookData){
        // Turns the Graph profile into a server login with usertype 2 and the Facebook id as the
        // username. It uses the same channel id and var1 scheme as loginByUsername.
        loadingDialog.show();
        Map<String,String> param = new HashMap();
        String uuid = ParamUtil.getInstallUuid();
        String channelId =ParamUtil.generateRandomCode();
        ParamUtil.setChannelId(channelId);
        String var1 = MD5Help.md5((channelId+uuid));
        String deviceId=ParamUtil.getDeviceId();
        final Calendar cal = Calendar.getInstance();
        final String username_facebook = facebookData.optString("id");
        String nickname = facebookData.optString("name");
        String gender = facebookData.optString("gender");
        String email=facebookData.optString("email");

        // optString returns an empty string for a missing key, so without a birthday field the
        // default is the current year followed by -01-01.
        String birthday = facebookData.optString("birthday");
        JSONObject objs=facebookData.optJSONObject("picture");
        JSONObject objd=objs.optJSONObject("data");
        String imgurl=objd.optString("url");

        if (TextUtils.isEmpty(birthday)) {
            birthday = cal.get(Calendar.YEAR) + "-01-01";
        }
        // male maps to 1 and female to 2; any other or missing gender keeps the default 1.
        String sex = "1";
        if (gender.equals("male")) {
            sex = "1";
        } else if (gender.equals("female")) {
            sex = "2";
        }


        Mlog.log("uuid+"+uuid+"   deviceIdfa="+deviceId+"   username="+username_facebook+"   usertype=2   deviceUuid="+deviceId
                +"   version="+ParamUtil.appVersion+"   birthday="+birthday+"   gender="+sex+"   nickname="+nickname+"   imgurl="+imgurl
                +"   email="+email+"   platform="+ParamUtil.platform+"   var1="+channelId+"   var2="+MD5Help.md5((channelId+username_facebook)));

        param.put("usertype", "2");
        param.put("username", username_facebook);
        param.put("deviceIdfa", deviceId);
        param.put("deviceUuid", deviceId);
        param.put("version", ParamUtil.appVersion);
        param.put("versionName", "2.0.0".replace(".", ""));
        param.put("uuid", uuid);
        param.put("birthday", birthday);
        param.put("gender", sex);
        param.put("nickname", nickname);
        param.put("imgurl", imgurl);
        param.put("email", email);
        param.put("platform", ParamUtil.platform);
        param.put("var1", channelId);
        param.put("var2", MD5Help.md5((channelId+username_facebook)));

        loginBiz.loginByThirdParty(param).enqueue(new Callback<UserLoginBean>() {
            @Override
            public void onResponse(Call<UserLoginBean> call, Response<UserLoginBean> response) {
                UserLoginBean userBean=response.body();
                if (userBean != null) {
                    Mlog.log("userBean" + userBean.toString());
                    // The username check compares against the Facebook id. On success the raw
                    // Facebook JSON is saved instead of an account and password.
                    if (userBean.getSuccess() == 1&&userBean.getVar1().equals(var1)&&username_facebook.toLowerCase().equals(userBean.getUsername().toLowerCase())) {
                        LocalUserInfo.saveUserInfo(userBean);
                        LocalUserInfo.saveFacebookData(facebookData);
                        App.hs2Token = MD5Help.md5(userBean.getInvite_code()+"_"+userBean.getUsername());
                        LocalUserInfo.saveString("app_hs2",App.hs2Token);
                        view.onLoginSuccess(userBean);
                    } else {
                        // Unlike loginByUsername, any rejected reply shows the server message when
                        // one is present, whatever its success value.
                        if(userBean.getMessage()!=null)
                            view.showError(userBean.getMessage());
                        else
                            view.showError(context.getResources().getString(R.string.mt_network_failed));
                    }
                } else {
                    view.showError(context.getResources().getString(R.string.mt_network_failed));
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UserLoginBean> call, Throwable t) {
                loadingDialog.dismiss();
                Mlog.log("服务器登录失败" + t.getMessage());
                view.showError(context.getResources().getString(R.string.mt_network_failed));
            }
        });
    }

    /**
     * 完成注册并登录
     * @param parammap 参数列表
     * @param birthday 生日
     * @param account 账号
     * @param password 密码
     * @param var1 验证值
     */
    public void completeRegistration(Map<String,String> parammap,final String birthday,final String account,final String password,final String var1){
        // The caller builds the sign-up map and the expected var1. This method only checks the
        // reply, stores the user and reports errors.
        loadingDialog.show();
        loginBiz.signUp(parammap).enqueue(new Callback<UserLoginBean>() {
            @Override
            public void onResponse(Call<UserLoginBean> call, Response<UserLoginBean> response) {
                UserLoginBean userBean = response.body();
                if (userBean != null) {
                    Mlog.log("userbean-----------" + userBean.toString());
                    if (userBean.getSuccess() == 1&&userBean.getVar1().equals(var1)&&account.toLowerCase().equals(userBean.getUsername().toLowerCase())) {
                        //注册成功
                        userBean.setBirthday(birthday);
                        LocalUserInfo.saveUserInfo(userBean);
                        LocalUserInfo.saveAccount(account,password);
                        App.hs2Token = MD5Help.md5(userBean.getInvite_code()+"_"+userBean.getUsername());
                        LocalUserInfo.saveString("app_hs2",App.hs2Token);
                        view.onLoginSuccess(userBean);
                    }else if(userBean.getSuccess()==0&&!TextUtils.isEmpty(userBean.getMessage())){
                        view.showError(userBean.getMessage());
                    }else {
                        view.showError(context.getString(R.string.mt_network_failed));
                    }
                } else {
                    view.showError(context.getString(R.string.mt_network_failed));
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UserLoginBean> call, Throwable t) {
                t.printStackTrace();
                // A transport failure uses request_failed, unlike the login methods, which use
                // mt_network_failed.
                view.showError(context.getResources().getString(R.string.request_failed));
                loadingDialog.dismiss();
            }
        });
    }

}
