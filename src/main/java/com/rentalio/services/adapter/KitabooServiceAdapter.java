/*
 * Turns each call into a request object and puts it on the ServiceManager queue, passing the
 * caller's listener along so the result reaches it asynchronously. Every request gets the context
 * the adapter holds, and every request except generateAssetUrl also gets this device's Android id.
 * The client id from the app's string resources is added for login, the forgot-password page and
 * registration. Background sync is the exception: it queues only the book and user ids and takes
 * no listener.
 */
package com.rentalio.services.adapter;

import android.content.Context;
import android.provider.Settings;

import com.rentalio.kitaboocloud.R;
import com.rentalio.services.kitaboo.requests.AccessCodeRequest;
import com.rentalio.services.kitaboo.requests.FetchBookClassesRequest;
import com.rentalio.services.kitaboo.requests.ForgotPasswordURLRequest;
import com.rentalio.services.kitaboo.requests.HighlightSettingRequest;
import com.rentalio.services.kitaboo.requests.LoginRequest;
import com.rentalio.services.kitaboo.requests.RegistrationRequest;
import com.rentalio.services.kitaboo.requests.ResetPasswordRequest;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.services.kitaboo.requests.BookLicenceRequest;
import com.rentalio.services.kitaboo.requests.CameraPictureSetRequest;
import com.rentalio.services.kitaboo.requests.FetchBookListRequest;
import com.rentalio.services.kitaboo.requests.GenerateAssetUrlRequest;
import com.rentalio.services.kitaboo.requests.RefreshUserTokenRequest;
import com.rentalio.services.listener.IServiceResponseListener;
import com.rentalio.services.manager.ServiceManager;

import java.util.ArrayList;

/**
 * Builds each web-service request from its arguments and queues it; the listener gets the result.
 */
public class KitabooServiceAdapter {

    private final Context mContext;

    /**
     * Package-private, so it is created only inside this package; KitabooServiceAPI.init passes
     * the application context, which can outlive any screen.
     */
    KitabooServiceAdapter(Context context) {
        mContext = context;
    }

    private String getDeviceId() {
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure may return null, and the literal "unknown" keeps the requests from
        // carrying a null device id.
        return deviceId != null ? deviceId : "unknown";
    }

    private String getClientId() {
        // Read from the app's string resources on each call.
        return mContext.getResources().getString(R.string.clientid);
    }

    public void login(String userName, String password, IServiceResponseListener listener) {
        // Login with credentials; validateUserToken below reuses LoginRequest with a token in
        // place of the name and password.
        ServiceManager.getInstance(mContext).addToQueue(new LoginRequest(mContext, getDeviceId(), getClientId(), userName, password), listener);
    }

    public void validateUserToken(String userToken, IServiceResponseListener listener) {
        ServiceManager.getInstance(mContext).addToQueue(new LoginRequest(mContext, getDeviceId(), userToken), listener);
    }

    /**
     * The client's web page of the given type (1: forgot password).
     */
    public void fetchForgotPasswordWebURL(int type, IServiceResponseListener listener) {
        ServiceManager.getInstance(mContext).addToQueue(new ForgotPasswordURLRequest(mContext, getDeviceId(), getClientId(), type), listener);
    }

    public void resetPassword(String userName, IServiceResponseListener listener) {
        ServiceManager.getInstance(mContext).addToQueue(new ResetPasswordRequest(mContext, getDeviceId(), userName), listener);
    }

    public void accessCodeValidator(String accessCode, String userToken, IServiceResponseListener listener) {
        // Needs a user token, so it runs for a signed-in user, unlike registrationOfUser, which
        // sends the access code with the new account's details and the client id.
        ServiceManager.getInstance(mContext).addToQueue(new AccessCodeRequest(mContext, getDeviceId(), accessCode, userToken), listener);
    }

    public void registrationOfUser(String accessCode, String email, String firstName, String lastName, String userName,
                                   String password, IServiceResponseListener listener) {
        ServiceManager.getInstance(mContext).addToQueue(new RegistrationRequest(mContext, getDeviceId(), getClientId(),
                accessCode, email, firstName, lastName, userName, password), listener);
    }

    // Requests of the fixed-layout reader: classes of the book, highlight settings, token refresh, sync.

    public void getClassesOfBook(long userId, long bookId, String token, IServiceResponseListener listener) {
        ServiceManager.getInstance(mContext).addToQueue(new FetchBookClassesRequest(mContext, getDeviceId(), userId, bookId, token), listener);
    }

    public void highlightSettingOfUser(ArrayList<IClass> classes, String token, String bookId, IServiceResponseListener listener) {
        // Takes the book id as a String, unlike the long used by getClassesOfBook; the class list
        // goes to the request as given.
        ServiceManager.getInstance(mContext).addToQueue(new HighlightSettingRequest(mContext, getDeviceId(), classes, token, bookId), listener);
    }

    public void refreshUserToken(String token, String callbackRequestType, IServiceResponseListener listener) {
        // callbackRequestType is handed to the request as given.
        ServiceManager.getInstance(mContext).addToQueue(new RefreshUserTokenRequest(mContext, getDeviceId(), token, callbackRequestType), listener);
    }

    /**
     * Sends the user's notes, highlights and pen marks of the book to the server and takes in what others
     * shared with the user, in the background.
     */
    public void backgroundSync(long bookId, long userId) {
        // No request object and no listener: the background queue gets only the two ids, so no
        // result comes back through this method.
        ServiceManager.getInstance(mContext).addToBackgroundQueue(bookId, userId);
    }

    public void fetchBookList(String userToken, IServiceResponseListener listener) {
        ServiceManager.getInstance(mContext).addToQueue(new FetchBookListRequest(mContext, getDeviceId(), userToken), listener);
    }

    public void bookLicenceConsumed(String userToken, long bookId, String format, IServiceResponseListener listener) {
        // Consume and release build the same BookLicenceRequest and differ only in the final flag,
        // true here and false in BookLicenceRelease.
        ServiceManager.getInstance(mContext).addToQueue(new BookLicenceRequest(mContext, getDeviceId(), userToken, bookId, format, true), listener);
    }

    public void BookLicenceRelease(String userToken, long bookId, String format, IServiceResponseListener listener) {
        ServiceManager.getInstance(mContext).addToQueue(new BookLicenceRequest(mContext, getDeviceId(), userToken, bookId, format, false), listener);
    }

    public void generateAssetUrl(String userToken, String assetUrl, String bookId, String deviceId, IServiceResponseListener listener) {
        // Uses the caller's deviceId instead of getDeviceId, and this request takes the context as
        // its last argument.
        ServiceManager.getInstance(mContext).addToQueue(new GenerateAssetUrlRequest(userToken, assetUrl, bookId, deviceId, mContext), listener);
    }

    public void cameraPictureSearch(String userToken, String picture, IServiceResponseListener listener) {
        // picture goes to the request as given, with the device id from getDeviceId.
        ServiceManager.getInstance(mContext).addToQueue(new CameraPictureSetRequest(userToken, picture, getDeviceId(), mContext), listener);
    }
}
