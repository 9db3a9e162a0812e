/*
 * Worker thread for one AsyncJobQueue. It removes jobs from the head of the shared queue while
 * holding the queue's lock and runs each one outside the lock. It exits after 30 idle seconds or
 * an interrupt, clearing workerRunning so that the next enqueue starts a new worker.
 */
package com.brarilia.phonebook.dialer;

class JobWorker extends Thread {

    final AsyncJobQueue owner;

    JobWorker(AsyncJobQueue owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(owner.priority);
        while (true) {
            AsyncJob job = null;
            synchronized (owner.queue) {
                if (owner.queue.isEmpty()) {
                    try {
                        // The lock is released during the wait, and enqueue's notify can wake it
                        // early. The loop then checks again and takes the job on its next pass.
                        owner.queue.wait(30000);
                        if (owner.queue.isEmpty()) {
                            owner.workerRunning = false;
                            break;
                        }
                    } catch (InterruptedException e) {
                        owner.workerRunning = false;
                        break;
                    }
                } else {
                    job = (AsyncJob) owner.queue.removeFirst();
                }
            }

            if (job != null)
                job.runInBackground();
        }
    }

}
