package de.tallario.taviosapp.Helper;

import android.content.Context;
import android.util.Log;

import de.tallario.taviosapp.model.APIResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Base Retrofit callback that owns a loading dialog. An empty error code counts as success;
 * otherwise the error is shown in an info dialog and onSuccess is skipped.
 */
public abstract class TallarioRestCallback<T> implements Callback<APIResponse<T>> {

    private LoadingCreator loadingCreator;

    private Context mContext;

    /**
     * The loading dialog is set up as soon as the callback is constructed.
     */
    public TallarioRestCallback(Context context, String loadingMessage) {
        mContext = context;
        loadingCreator = new LoadingCreator(context);
        loadingCreator.initLoadingDialog(loadingMessage);
    }

    public abstract void onSuccess(Response<APIResponse<T>> response);

    public abstract void onError(Throwable t);

    @Override
    public void onResponse(Call<APIResponse<T>> call, Response<APIResponse<T>> response) {
        // A non-2xx response has a null body and is handled as a failure. Assumes the error code of
        // a body is not null.
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
        } else if (response.body().getErrorcode().isEmpty()) {
            // onSuccess runs before the loading dialog is hidden. If onSuccess throws, the dialog
            // stays up.
            onSuccess(response);
            loadingCreator.hideLoadingDialog();
        } else {
            loadingCreator.hideLoadingDialog();
            APIResponse<T> apiResponse = response.body();
            // The error string becomes the dialog text and the error details become its title.
            TallarioInfoDialogCreator tallarioInfoDialogCreator = new TallarioInfoDialogCreator(mContext,
                    apiResponse.getErrorstring(), apiResponse.getErrordetails());
            tallarioInfoDialogCreator.createAlertDialog(false);
        }
    }

    /**
     * Covers transport failures and non-2xx responses. The message is logged, the loader is
     * hidden, and then the subclass is told.
     */
    @Override
    public void onFailure(Call<APIResponse<T>> call, Throwable t) {
        Log.v("TallarioRestCallback", String.valueOf(t.getMessage()));
        loadingCreator.hideLoadingDialog();
        onError(t);
    }

}
