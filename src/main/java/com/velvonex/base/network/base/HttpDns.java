/*
 * Resolves host names for OkHttp with a time limit. Each lookup runs the system resolver on its
 * own thread and waits at most mTimeout seconds for it. Every failure reaches OkHttp as an
 * UnknownHostException, the only checked exception Dns.lookup declares: the resolver throwing, the
 * wait timing out, or the caller being interrupted.
 */
package com.velvonex.base.network.base;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Dns;

/**
 * 限时的域名解析：系统解析超过给定秒数即按解析失败处理
 */
public class HttpDns implements Dns {

    private final long mTimeout;

    /**
     * @param timeout 解析超时时间，单位秒
     */
    public HttpDns(long timeout) {
        mTimeout = timeout;
    }

    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        FutureTask<List<InetAddress>> task = new FutureTask<>(new Callable<List<InetAddress>>() {
            @Override
            public List<InetAddress> call() throws Exception {
                return Dns.SYSTEM.lookup(hostname);
            }
        });
        // Each lookup gets a new daemon thread, so a resolver call that never returns does not
        // stop the process from exiting.
        Thread thread = new Thread(task, "HttpDns");
        thread.setDaemon(true);
        thread.start();
        try {
            // With a timeout of 0 or less, a lookup that is not already finished fails as a
            // timeout.
            return task.get(mTimeout, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof UnknownHostException) {
                throw (UnknownHostException) e.getCause();
            }
            UnknownHostException exception = new UnknownHostException(hostname);
            exception.initCause(e.getCause());
            throw exception;
        } catch (TimeoutException | InterruptedException e) {
            // Interrupts the resolver thread. A result that arrives after this point is discarded
            // by the cancelled task.
            task.cancel(true);
            UnknownHostException exception = new UnknownHostException("dns lookup of " + hostname + " timed out");
            exception.initCause(e);
            throw exception;
        }
    }
}
