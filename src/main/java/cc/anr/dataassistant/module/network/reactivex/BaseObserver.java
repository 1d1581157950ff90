package cc.anr.dataassistant.module.network.reactivex;

import android.content.Context;
import android.widget.Toast;

import cc.anr.dataassistant.module.network.ResponseEntity;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Unwraps the server's envelope: code 0 hands the payload to onHandleSuccess, any other code hands the
 * server's message to onHandleError, and a transport error hands a message to onHandleError too.
 */
public abstract class BaseObserver<T> implements Observer<ResponseEntity<T>> {

    private final Context mContext;

    public BaseObserver(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseEntity<T> responseEntity) {
        if (responseEntity.getCode() == 0) {
            onHandleSuccess(responseEntity.getData());
        } else {
            onHandleError(responseEntity.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        onHandleError("网络连接失败，请稍后重试");
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onHandleSuccess(T t);

    protected void onHandleError(String msg) {
        if (mContext != null && msg != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
