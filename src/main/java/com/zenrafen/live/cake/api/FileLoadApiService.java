/*
 * Uploads a file as a multipart POST and downloads any URL; both return the raw ResponseBody,
 * which the caller reads and closes.
 */
package com.zenrafen.live.cake.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface FileLoadApiService {
	
	/**
	 * 上传文件
	 */
	@Multipart
	@POST("upload")
	Call<ResponseBody> uploadFile(
			@Part("description") RequestBody description,
			@Part MultipartBody.Part file);
	
	@GET      
	Call<ResponseBody> downloadFile( 
			@Url String uri);

}
