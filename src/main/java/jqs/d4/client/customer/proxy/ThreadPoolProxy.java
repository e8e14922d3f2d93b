/*
 * Wraps a ThreadPoolExecutor, fixed at construction, and forwards task submission, plain execution
 * and fixed-rate scheduling to it. Instances come from ThreadPoolProxyFactory.
 */
package jqs.d4.client.customer.proxy;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池代理类，对线程池的提交、执行、定时任务进行封装
 */
public class ThreadPoolProxy {
    private final ThreadPoolExecutor mExecutor;

    public ThreadPoolProxy(ThreadPoolExecutor executor) {
        mExecutor = executor;
    }

    /**
     * 提交任务
     */
    public Future<?> submit(Runnable task) {
        // Exceptions thrown by the task are kept in the returned Future instead of reaching the
        // worker thread.
        return mExecutor.submit(task);
    }

    /**
     * 执行任务
     */
    public void execute(Runnable task) {
        mExecutor.execute(task);
    }

    /**
     * 周期执行任务，仅对定时线程池有效
     *
     * @param initialDelay 首次执行的延时
     * @param period       两次执行的间隔
     */
    public ScheduledFuture<?> schedule(Runnable task, long initialDelay, long period, TimeUnit unit) {
        // Works only when the wrapped executor is a ScheduledThreadPoolExecutor; with the normal
        // pool's executor this cast throws ClassCastException.
        return ((ScheduledThreadPoolExecutor) mExecutor).scheduleAtFixedRate(task, initialDelay, period, unit);
    }
}
