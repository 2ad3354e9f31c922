/*
 * Passed to showRetry when the reply could not be read as JSON with a "state" value. Running it
 * sends the identical delete again.
 */
package app.adapters;

class RetryAfterException implements Runnable {
    final DeleteResponseListener listener;

    RetryAfterException(DeleteResponseListener deleteResponseListener) {
        this.listener = deleteResponseListener;
    }

    @Override
    public void run() {
        this.listener.adapter.deleteAd(this.listener.context, this.listener.postId);
    }
}
