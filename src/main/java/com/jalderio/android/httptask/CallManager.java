package com.jalderio.android.httptask;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Keeps the calls that are on their way, so that an owner can cancel them all at once.
 */
public class CallManager {

    private final List<Call<?>> calls = new ArrayList<>();

    /**
     * Told when a call starts and when it ends.
     */
    public interface OnHttpTaskLoadingCallback {
        void onLoadingChanged(boolean loading);
    }

    synchronized void add(Call<?> call) {
        calls.add(call);
    }

    synchronized void remove(Call<?> call) {
        calls.remove(call);
    }

    /**
     * Cancels every call still on its way; their callbacks fail as cancelled.
     */
    public void cancelAllCalls() {
        List<Call<?>> pending;
        synchronized (this) {
            pending = new ArrayList<>(calls);
            calls.clear();
        }
        for (Call<?> call : pending) {
            call.cancel();
        }
    }

    /**
     * A Retrofit callback that registers its call with a manager while the call is on its way.
     */
    public static class Callback<T> implements retrofit2.Callback<T> {
        @Nullable
        private final CallManager manager;
        @Nullable
        private final Call<T> task;
        @Nullable
        private final OnHttpTaskLoadingCallback loadingCallback;

        public Callback(@Nullable CallManager manager, @Nullable Call<T> task,
                        @Nullable OnHttpTaskLoadingCallback loadingCallback) {
            this.manager = manager;
            this.task = task;
            this.loadingCallback = loadingCallback;
            if (manager != null && task != null) {
                manager.add(task);
            }
            if (loadingCallback != null) {
                loadingCallback.onLoadingChanged(true);
            }
        }

        private void finish(Call<T> call) {
            if (manager != null) {
                manager.remove(task != null ? task : call);
            }
            if (loadingCallback != null) {
                loadingCallback.onLoadingChanged(false);
            }
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            finish(call);
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            finish(call);
        }
    }
}
