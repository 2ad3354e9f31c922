/*
 * Passed to showRetry when the server replied with a state other than "true". Running it sends the
 * identical delete again.
 */
package app.adapters;

class RetryAfterFailure implements Runnable {
    final DeleteResponseListener listener;

    RetryAfterFailure(DeleteResponseListener deleteResponseListener) {
        this.listener = deleteResponseListener;
    }

    @Override
    public void run() {
        this.listener.adapter.deleteAd(this.listener.context, this.listener.postId);
    }
}
