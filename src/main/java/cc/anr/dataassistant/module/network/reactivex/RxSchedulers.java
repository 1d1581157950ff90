package cc.anr.dataassistant.module.network.reactivex;

import cc.anr.dataassistant.module.network.ResponseEntity;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on a background thread and delivers its answer on the main thread.
 */
public class RxSchedulers {

    public static <T> ObservableTransformer<ResponseEntity<T>, ResponseEntity<T>> compose() {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
