/*
 * Holds pending AsyncJob objects in a list guarded by its own monitor. The first job that arrives
 * while no worker runs starts one JobWorker, and that worker clears workerRunning when it exits.
 * dequeue withdraws a job that no worker has taken yet.
 */
package com.brarilia.phonebook.dialer;

import java.util.LinkedList;

public class AsyncJobQueue {

    final LinkedList queue = new LinkedList();

    private final String name;

    final int priority;

    boolean workerRunning = false;

    public AsyncJobQueue(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    private void startWorker() {
        new JobWorker(this, "AsyncJobWorker '" + name + "'").start();
    }

    final void enqueue(AsyncJob job) {
        synchronized (queue) {
            queue.add(job);

            // The flag is set under the same lock the worker holds when clearing it, so at most
            // one worker runs per queue.
            if (!workerRunning) {
                workerRunning = true;
                startWorker();
            }

            // Wakes a worker blocked in its idle wait so it takes the job at once.
            queue.notify();
        }
    }

    final boolean dequeue(AsyncJob job) {
        synchronized (queue) {
            return queue.remove(job);
        }
    }

}
