// Stand-in for RxDownload 2: downloads a URL over HTTP to a file, reporting DownloadStatus as it goes.
package zlc.season.rxdownload2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * Each download runs over one connection into savePath/saveName (written to a ".part" file and
 * renamed when complete). cancelServiceDownload stops the running download of that URL.
 */
public class RxDownload {

    // Cancel flags of the running downloads, by URL.
    private static final Map<String, AtomicBoolean> RUNNING = new ConcurrentHashMap<String, AtomicBoolean>();
    private static final long STEP = 64 * 1024;

    private int maxThread = 1;
    private Context context;
    private boolean autoInstall;

    private RxDownload() {
    }

    public static RxDownload getInstance() {
        return new RxDownload();
    }

    // Kept as the allowed number of connections; one is used per download here.
    public RxDownload maxThread(int max) {
        this.maxThread = max;
        return this;
    }

    public RxDownload context(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    // When true, a downloaded .apk is handed to the package installer.
    public RxDownload autoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    public <Upstream> ObservableTransformer<Upstream, DownloadStatus> transform(final String url, final String saveName, final String savePath) {
        return new ObservableTransformer<Upstream, DownloadStatus>() {
            @Override
            public ObservableSource<DownloadStatus> apply(Observable<Upstream> upstream) {
                return upstream.flatMap(new Function<Upstream, ObservableSource<DownloadStatus>>() {
                    @Override
                    public ObservableSource<DownloadStatus> apply(Upstream ignored) {
                        return download(url, saveName, savePath);
                    }
                });
            }
        };
    }

    public Observable<?> cancelServiceDownload(final String url) {
        return Observable.fromCallable(new java.util.concurrent.Callable<Object>() {
            @Override
            public Object call() {
                // Only a download of this URL running in this process is flagged, and it stops at
                // its next read, leaving its .part file, while RxDownload itself cancels through
                // its download service.
                AtomicBoolean cancel = url == null ? null : RUNNING.get(url);
                if (cancel != null) {
                    cancel.set(true);
                }
                return url == null ? "" : url;
            }
        });
    }

    private Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        return Observable.create(new ObservableOnSubscribe<DownloadStatus>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadStatus> emitter) throws Exception {
                AtomicBoolean cancel = new AtomicBoolean(false);
                RUNNING.put(url, cancel);
                HttpURLConnection conn = null;
                try {
                    File dir = new File(savePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File target = new File(dir, saveName);
                    File part = new File(dir, saveName + ".part");
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code + " for " + url);
                    }
                    long total = conn.getContentLength();
                    long done = 0;
                    long reported = 0;
                    InputStream in = conn.getInputStream();
                    // The .part file is rewritten from its start on every run, while RxDownload
                    // itself resumes an interrupted download from its temporary file with range
                    // requests.
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            if (cancel.get() || emitter.isDisposed()) {
                                throw new IOException("download cancelled");
                            }
                            out.write(buf, 0, n);
                            done += n;
                            // Progress needs a known length; it is sent about every 64 KB.
                            if (total > 0 && done - reported >= STEP) {
                                emitter.onNext(new DownloadStatus(done, total));
                                reported = done;
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot write " + target);
                    }
                    emitter.onNext(new DownloadStatus(done, total > 0 ? total : done));
                    if (autoInstall && context != null && saveName.endsWith(".apk")) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(Uri.fromFile(target), "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(install);
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                } finally {
                    RUNNING.remove(url, cancel);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
