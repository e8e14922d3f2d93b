/*
 * Lazily builds two shared ThreadPoolProxy singletons, one over an unbounded on-demand executor
 * and one over a two-thread scheduled executor. Both getters are static synchronized on the class,
 * so concurrent first calls create one instance each, and every later call returns that same
 * object.
 */
package jqs.d4.client.customer.factory;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jqs.d4.client.customer.proxy.ThreadPoolProxy;

/**
 * 线程池代理工厂，提供普通线程池和定时线程池的单例
 */
public class ThreadPoolProxyFactory {
    private static ThreadPoolProxy mNormalThreadPoolProxy;
    private static ThreadPoolProxy mScheduledThreadPoolProxy;

    /**
     * 普通线程池：任务多为阻塞的网络请求，按需创建线程，空闲60秒后回收
     */
    public static synchronized ThreadPoolProxy getNormalThreadPoolProxy() {
        if (mNormalThreadPoolProxy == null) {
            // Core size 0 with a SynchronousQueue means no task waits in a queue: each task is
            // handed to an idle thread or starts a new one, up to Integer.MAX_VALUE threads.
            mNormalThreadPoolProxy = new ThreadPoolProxy(new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>()));
        }
        return mNormalThreadPoolProxy;
    }

    /**
     * 定时线程池：用于周期执行的任务，如Token验证
     */
    public static synchronized ThreadPoolProxy getScheduledThreadPoolProxy() {
        if (mScheduledThreadPoolProxy == null) {
            mScheduledThreadPoolProxy = new ThreadPoolProxy(new ScheduledThreadPoolExecutor(2));
        }
        return mScheduledThreadPoolProxy;
    }
}
