/*
 * Declares the Retrofit endpoints for user authentication, token retrieval, access-code
 * redemption, duplicate access-code checks, account-status checks and resending the verification
 * email. Each method only builds a Call, which must be executed or enqueued to send anything, and
 * Retrofit converts the reply into the named response type. Every annotation holds an absolute
 * URL, so the base URL of the Retrofit instance is not used for these calls.
 */
package com.rentalio.services.RetrofitServices

import com.rentalio.services.kitaboo.response.DuplicateAccessCodeResponse
import com.rentalio.services.kitaboo.response.EmailVerificationResponse
import com.rentalio.services.kitaboo.response.GetJWTokenResponse
import com.rentalio.services.kitaboo.response.RedeemAccessCodeResponse
import com.rentalio.services.kitaboo.response.UserAuthenticationResponse
import com.rentalio.services.kitaboo.response.UserStatusCheckResponse

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiService {

    /**
     * The caller builds the whole request body, including its content type.
     */
    @POST("https://api.services.example/v1/micro-genericadapter/authenticate?clientID=YOUR_AUTH_CLIENT_ID")
    fun userAuthenticationRequest(@Body body: RequestBody): Call<UserAuthenticationResponse>

    @POST("https://books.store.example/api/item")
    fun getJWTokenRequest(@Body body: RequestBody): Call<GetJWTokenResponse>

    /**
     * The Authorization value is sent exactly as passed, so the caller must supply any scheme
     * prefix.
     */
    @POST("https://books.store.example/api/api")
    fun redeemAccessCodeRequest(@Header("Authorization") Auth : String, @Body requestBody: RequestBody): Call<RedeemAccessCodeResponse>

    @POST("https://books.store.example/api/accountStatusCheck")
    fun  checkUserActiveOrNot(@Header("Authorization") Auth : String): Call<UserStatusCheckResponse>

    /**
     * Retrofit substitutes the access code into the path and URL-encodes it by default.
     */
    @GET("https://books.store.example/api/item/{access_code}")
    fun  checkAccessCodeDuplicate(@Header("Authorization") Auth : String,@Path("access_code")  accessCode: String): Call<DuplicateAccessCodeResponse>

    @POST("https://books.store.example/api/resentEmailVerification")
    fun  EmailVerificationResponse(@Header("Authorization") Auth : String,@Body requestBody: RequestBody): Call<EmailVerificationResponse>

}
