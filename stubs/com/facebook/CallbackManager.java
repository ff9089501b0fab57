// Stand-in for the Facebook SDK: hands a Facebook screen's result to the callback registered for its request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class CallbackManager {
    public static final String EXTRA_ERROR = "error";
    private final Map<Integer, BiConsumer<Integer, Intent>> callbacks = new HashMap<>();

    // A result that carries a FacebookException is an error, RESULT_OK a success, anything else a cancel.
    public <RESULT> void registerCallback(int requestCode, FacebookCallback<RESULT> callback, Function<Intent, RESULT> success) {
        callbacks.put(requestCode, (resultCode, data) -> {
            FacebookException error = data == null ? null : (FacebookException) data.getSerializableExtra(EXTRA_ERROR);
            if (error != null) {
                callback.onError(error);
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(success.apply(data));
            } else {
                callback.onCancel();
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.accept(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
