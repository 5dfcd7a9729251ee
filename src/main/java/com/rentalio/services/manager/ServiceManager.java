/*
 * addToQueue executes a request on a cached pool of daemon threads, then on the main thread passes
 * the filled reply to the listener as a success or an error. addToBackgroundQueue runs a book's
 * save-then-fetch sync on one thread and reports to no listener. Both paths go through runRequest,
 * which executes the request's client and has the request fill its own data or error; addToQueue
 * reads that back later through getData.
 */
package com.rentalio.services.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.controller.UserController;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.services.kitaboo.requests.FetchCollabDataRequest;
import com.rentalio.services.kitaboo.requests.SaveUGCRequest;

import com.rentalio.services.interfaces.IServiceRequest;
import com.rentalio.services.interfaces.IServiceResponse;
import com.rentalio.services.listener.IServiceResponseListener;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests off the main thread and reports each result to its listener on the main thread.
 */
public class ServiceManager {

    private static ServiceManager sInstance;
    private final Context mContext;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ServiceManager");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever pool thread
     * posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ServiceManager(Context context) {
        mContext = context;
    }

    public static synchronized ServiceManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // The shared instance is kept while callers pass the same application context, and it is
        // replaced when a different one asks.
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new ServiceManager(appContext);
        }
        return sInstance;
    }

    /** The background syncs, one after another in the order the books were queued. */
    private final ExecutorService mBackgroundQueue = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundSync");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Syncs the user's data of a book with the server in the background: first the notes, highlights and pen
     * marks changed on this device (saveUGC), then what members of the user's classes shared (fetchCollabData).
     */
    public void addToBackgroundQueue(final long bookId, final long userId) {
        mBackgroundQueue.execute(() -> {
            String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID can be null, and the requests then get the fixed id "unknown".
            deviceId = deviceId != null ? deviceId : "unknown";
            String token = UserController.getInstance(mContext).getUserVO().getToken();
            UserBookVO book = DBController.getInstance(mContext).getManager().getAllBooksByUserIDAndBookId(userId, bookId);
            // If no stored row exists for this user and book, an empty version string is sent.
            String version = book != null ? book.getUpdatedBookVersion() : "";
            // The fetch starts only after runRequest returns for the save, because both run on the
            // queue's single thread. Neither result reaches a listener.
            runRequest(new SaveUGCRequest(mContext, deviceId, token, bookId, version, userId));
            runRequest(new FetchCollabDataRequest(mContext, deviceId, token, bookId, version, userId));
        });
    }

    public void addToQueue(final IServiceRequest request, final IServiceResponseListener listener) {
        mExecutor.execute(() -> {
            runRequest(request);
            mHandler.post(() -> {
                IServiceResponse response = request.getData();
                if (listener == null) {
                    return;
                }
                if (response != null && response.isSuccess()) {
                    listener.requestCompleted(response);
                } else {
                    // A missing reply, or one not marked successful, counts as an error. With no
                    // reply at all, the listener receives a null exception.
                    listener.requestErrorOccured(response == null ? null : response.getErrorMessage());
                }
            });
        });
    }

    private void runRequest(IServiceRequest request) {
        try {
            // The body is read only after execute returns. Any exception in this block, including
            // one thrown by fillData, lands in a catch below and becomes an error.
            request.getClient().execute(request.getRequestMethod());
            String body = request.getClient().getResponse();
            if (request.isRequestSuccessful(body)) {
                request.fillData(body);
            } else {
                request.fillError(body);
            }
        } catch (ConnectException e) {
            // Network failures reach fillError as a fixed name instead of a server body. The
            // general Exception catch must stay last, because Java rejects a subtype catch placed
            // after its supertype.
            request.fillError("ConnectTimeoutException");
        } catch (SocketTimeoutException e) {
            request.fillError("SocketTimeoutException");
        } catch (Exception e) {
            request.fillError("Exception");
        }
    }
}
