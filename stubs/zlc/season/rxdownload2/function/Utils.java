// Stand-in for RxDownload 2: small helpers.
package zlc.season.rxdownload2.function;

import io.reactivex.disposables.Disposable;

public final class Utils {

    private Utils() {
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
