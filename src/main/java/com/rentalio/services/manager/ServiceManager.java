package com.rentalio.services.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ServiceManager(Context context) {
        mContext = context;
    }

    public static synchronized ServiceManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new ServiceManager(appContext);
        }
        return sInstance;
    }

    /**
     * Books whose reading data wait for the background sync (book id, user id), oldest first.
     */
    private final java.util.List<long[]> mBackgroundQueue = java.util.Collections.synchronizedList(new java.util.ArrayList<long[]>());

    public void addToBackgroundQueue(long bookId, long userId) {
        mBackgroundQueue.add(new long[]{bookId, userId});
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
                    listener.requestErrorOccured(response == null ? null : response.getErrorMessage());
                }
            });
        });
    }

    private void runRequest(IServiceRequest request) {
        try {
            request.getClient().execute(request.getRequestMethod());
            String body = request.getClient().getResponse();
            if (request.isRequestSuccessful(body)) {
                request.fillData(body);
            } else {
                request.fillError(body);
            }
        } catch (ConnectException e) {
            request.fillError("ConnectTimeoutException");
        } catch (SocketTimeoutException e) {
            request.fillError("SocketTimeoutException");
        } catch (Exception e) {
            request.fillError("Exception");
        }
    }
}
